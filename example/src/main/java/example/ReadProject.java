/*
 * Command-line reader that opens a project folder in a StandInHost and registers that host as the
 * extension's callback handler. It then asks the extension for an implementation object, which the
 * host collects in implementationObjects during customOperation, so the object is fetched only
 * after that call. The object is given a project name and a project-qualified service name,
 * validated, and its services, references and global variables are printed only when validation
 * returns VALID.
 */
package example;

import com.tibco.dabs.eclipse.designer.base.IOperationsInfo;
import com.tibco.dabs.eclipse.designer.base.StandInHost;
import com.tibco.mtg.base.bwse.IGlobalVariableInformation;
import com.tibco.mtg.base.bwse.IPartnerInformation;
import com.tibco.mtg.base.bwse.IServiceInformation;
import com.tibco.mtg.base.bwse.context.ContextParameter;
import com.tibco.mtg.base.bwse.intents.Intent;
import com.tibco.mtg.extension.BWImplObject;
import com.tibco.mtg.extension.BWMTGExtension;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the migration host's part: opens a project folder in the stand-in host, starts the
 * extension, asks it for an implementation object and reads one service agent with it.
 *
 * Usage: ReadProject projectFolder agentPath (for example Services/Order.serviceagent)
 */
public class ReadProject {

	public static void main(String[] args) throws Exception {
		// args[0] is the project folder and args[1] the agent path inside it; fewer than two
		// arguments throws ArrayIndexOutOfBoundsException.
		File folder = new File(args[0]);
		// The folder's last path element is the project name, so /work/Orders gives "Orders".
		String projectName = folder.getName();
		StandInHost host = new StandInHost();
		// The project is opened before the extension gets the host, so it is already there when
		// the operation below runs.
		host.openProject(projectName, folder);

		BWMTGExtension extension = new BWMTGExtension();
		extension.setCallbackHandler(host);
		// The empty argument list is the operation's input; the resulting object arrives through
		// the host's callback rather than as a return value.
		extension.customOperation("getBWImplObject", new ArrayList<Object>());
		// Takes the first collected object; an empty list throws IndexOutOfBoundsException here.
		BWImplObject impl = (BWImplObject) host.implementationObjects.get(0);
		impl.setProjectName(projectName);
		// For project Orders and agent Services/Order.serviceagent the service name becomes
		// "Orders/Services/Order.serviceagent".
		impl.setServiceName(projectName + "/" + args[1]);

		int valid = impl.isValidImplementation();
		// Any result other than VALID or CLOSED is printed as INVALID.
		System.out.println("isValidImplementation: "
				+ (valid == BWImplObject.VALID ? "VALID" : valid == BWImplObject.CLOSED ? "CLOSED" : "INVALID"));
		// CLOSED and INVALID both end the run before any getter is read.
		if (valid != BWImplObject.VALID) {
			return;
		}
		for (IServiceInformation s : impl.getServices()) {
			// The port type prints as {namespace}name, followed by the WSDL and the agent resource
			// path.
			System.out.println("service " + s.getServiceInterfaceName() + ": port type {" + s.getPortTypeNamespace() + "}"
					+ s.getPortTypeName() + ", WSDL " + s.getWsdlLocation() + ", agent " + s.getServiceResourcePath());
			for (IOperationsInfo op : s.getOperations()) {
				System.out.println("  operation " + op.getOperationName() + " -> " + op.getProcessName());
			}
			printContext(s.getContextParameters(), s.getIntentInformation());
		}
		for (IPartnerInformation p : impl.getReferences()) {
			// getConfigInformation is printed under the label "link".
			System.out.println("reference " + p.getPartnerName() + ": process " + p.getProcessPath() + ", interface "
					+ p.getPortTypeName() + ", WSDL " + p.getWsdlLocation() + ", link " + p.getConfigInformation());
			printContext(p.getContextParameters(), p.getIntentInformation());
		}
		for (IGlobalVariableInformation g : impl.getGlobalVariables()) {
			System.out.println("global variable " + g.getKey() + " (" + g.getType() + ") = " + g.getValue());
		}
		// validateProject is called with a null argument and its result is printed as it is.
		System.out.println("validateProject: " + impl.validateProject(null));
	}

	/**
	 * Shared by services and references: each context parameter prints with its direction, type
	 * name and operations, then each intent prints by name, indented under its entry.
	 */
	private static void printContext(List<ContextParameter> parameters, List<Intent> intents) {
		for (ContextParameter c : parameters) {
			// Arrays.toString renders the operations as [a, b], or "null" for a null array.
			System.out.println("  context " + c.getName() + " " + c.getDirection() + " " + c.getType().getTypeName()
					+ " for " + Arrays.toString(c.getOperations()));
		}
		for (Intent i : intents) {
			System.out.println("  intent " + i.getName());
		}
	}
}
