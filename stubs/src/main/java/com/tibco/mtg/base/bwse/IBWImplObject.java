/* Stand-in for the migration host's API of information types, which cannot be had: only the members this project calls. */
package com.tibco.mtg.base.bwse;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * The operations the migration host calls on a service agent implementation object.
 */
public interface IBWImplObject extends Serializable {

	void setDirty(Boolean dirtyFlag);

	Boolean isDirty();

	List<IPartnerInformation> getReferences();

	List<IServiceInformation> getServices();

	List<IGlobalVariableInformation> getGlobalVariables();

	void setServiceName(String name);

	void setProjectName(String projectName);

	String getServiceName();

	void incrementReferenceCount();

	void decrementReferenceCount();

	Integer getReferenceCount();

	void reInit(List<IServiceInformation> edited_Service_Info, List<IPartnerInformation> edited_Reference_Info,
			List<IGlobalVariableInformation> edited_GV_Info, String resourcePath);

	int isValidImplementation();

	void setPersistedServices(List<IServiceInformation> persistedServices);

	List<IServiceInformation> getPersistedServices();

	void setPersistedReferences(List<IPartnerInformation> persistedReferences);

	void setPersistedGlobalVariables(List<IGlobalVariableInformation> persistedGV);

	List<IPartnerInformation> getPersistedReferences();

	List<IGlobalVariableInformation> getPersistedGlobalVariables();

	Set<String> getCapabilityList();

	File pathOfEarToProject(String buildNumber, String workspace) throws IOException, Exception;

	boolean existsInPartnerResource(String partnerResourceName, String partnerName);

	boolean existsInProcess(String processName, String partnerName);

	boolean isScriptedPackaging();

	void setScriptedPackaging(boolean isScriptedPackaging);

	String getProjectPath();

	void setProjectPath(String projectPath);

	void migrateBwProject(List<IServiceInformation> serviceInfos, List<IPartnerInformation> referenceInfos,
			String zipLocation);

	String validateProject(String string);
}
