/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.designerapi;

public class AEResourceOperations {

	/**
	 * Adds the child under the parent. A child without a name gets its type's default name, and
	 * a name that is taken gets a number appended (the caller reads the new name back).
	 */
	public static void add(AEResource parent, AEResource child, boolean select, DesignerDocument doc, boolean inspect) {
		String name = child.getName() != null ? child.getName()
				: AEResourceUtils.getDefaultNameForType(child.getResourceType());
		String unique = name;
		for (int count = 1; parent.findChild(unique + child.extension) != null; count++) {
			unique = name + count;
		}
		child.assignName(unique);
		parent.addChild(child);
	}

	public static void add(AEResource parent, AEResource child, boolean select, DesignerDocument doc, boolean inspect,
			boolean expand) {
		add(parent, child, select, doc, inspect);
	}

	/** Removes the children; nothing happens for a parent that is already gone (null). */
	public static void delete(AEResource parent, AEResource[] children, DesignerDocument doc, boolean confirm) {
		for (AEResource child : children) {
			if (parent != null) {
				parent.removeResource(child);
			}
		}
	}

	/** Adds a deep copy of the resource under the target. */
	public static void copy(AEResource target, AEResource resource, boolean move, boolean select, DesignerDocument doc,
			boolean confirm) {
		add(target, resource.duplicate(), select, doc, false);
	}
}
