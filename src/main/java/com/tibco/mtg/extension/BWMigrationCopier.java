/*
 * Copies interface data from existing designer resources into new XiNode configuration during
 * migration. A service's port type is found among the tab rows of its service definition's
 * interfaceImpl node and appended, migrated, under the target's interfaceImpl child. A partner's
 * row is found in its process definition's partners and its partnerInterfaceName becomes the
 * partner's port type before BWImplObjectHelper migrates it. Lookups go through the document's
 * root folder, and a null document or missing resource leaves the target unchanged.
 */
package com.tibco.mtg.extension;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.ae.tools.palettes.servicepalette.ServiceDefinition;
import com.tibco.mtg.base.bwse.IPartnerInformation;
import com.tibco.mtg.base.bwse.IServiceInformation;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Iterator;

/**
 * Copies contents of existing Service Agent or Reference Agent to the new one.
 */
public class BWMigrationCopier {
    
    /**
     * Copies port type of a service to interface node.
     * 
     * @param implNode target xi node.
     * @param service source service.
     * @param designerDocument current designer document.
     */
    public void copyServiceInterface(XiNode implNode, IServiceInformation service, DesignerDocument designerDocument){
        // The interfaceImpl child is created only when a matching tab exists, and each call
        // appends another migrated port type to it.
        XiNode portTypeNode = getServicePortType(service, designerDocument);
        if(portTypeNode != null){
            XiNode interfaceImplNode = BWMigrationXiHelper.getOrCreateChildNode(implNode, "interfaceImpl");
            interfaceImplNode.appendChild(BWMigrationXiHelper.migratePortType(portTypeNode));
        }        
    }
    
    private XiNode getServicePortType(IServiceInformation service, DesignerDocument designerDocument){
        if(designerDocument != null){
            AEResource res = designerDocument.getRootFolder().findResource(service.getServiceInterfaceName());
            if(res != null){
                ServiceDefinition sDefn = (ServiceDefinition) res;
                XiNode serviceCfg = sDefn.getConfiguration();
                XiNode tabRowNode = null;
                XiNode implNode = null;
                if(serviceCfg != null){
                    implNode = XiChild.getChild(serviceCfg, ExpandedName.makeName("interfaceImpl"));
                    if (implNode == null) {
                        return null;
                    }
                    XiNode tempNode = implNode.copy();
                    // Returns the first tab whose tabName equals the service's port type name
                    // ignoring case, so port type "OrderPort" matches tab "orderport".
                    Iterator i = XiChild.getIterator(tempNode, ExpandedName.makeName("tab"));
                    while (i.hasNext()) {
                        tabRowNode = (XiNode) i.next();
                        if (XiChild.getString(tabRowNode, ExpandedName.makeName("tabName")).equalsIgnoreCase(
                            service.getPortTypeName())) {
                            return tabRowNode;
                        }
                    }   
                }
            }
        }
        return null;
    }
    
    /**
     * Copies the partner interface of a process partner to the reference configuration.
     * 
     * @param fileConfigNode target xi node.
     * @param aeInterfaceName
     * @param partnerInfo source partner.
     * @param designerDocument current designer document.
     */
    public void copyReferenceInterface(XiNode fileConfigNode, String aeInterfaceName, IPartnerInformation partnerInfo, DesignerDocument designerDocument){
        XiNode portTypeNode = getProcessPartnerNode(partnerInfo, designerDocument);
        if(portTypeNode != null){
            // Replaces whatever port type the partner info held with the matched row's
            // partnerInterfaceName before the migration call.
            String implName = XiChild.getChild(portTypeNode, ExpandedName.makeName("partnerInterfaceName")).getStringValue();
            partnerInfo.setPortTypeName(implName);   
            BWImplObjectHelper.getInstance().migratePartner(fileConfigNode, partnerInfo, designerDocument);
        }  

    }
    
    private XiNode getProcessPartnerNode(IPartnerInformation partnerInfo, DesignerDocument designerDocument){
        if(designerDocument != null){
            AEResource res = designerDocument.getRootFolder().findResource(partnerInfo.getProcessPath());
            if(res != null){
                ProcessDefinition pDefn = (ProcessDefinition) res;
                XiNode partnerNode = pDefn.getPartners();
                XiNode rowNode = null;
                // Returns the first row whose partnerName equals the partner's name ignoring case,
                // or null when none does.
                Iterator j = XiChild.getIterator(partnerNode, ExpandedName.makeName("row"));
                while (j.hasNext()) {
                    rowNode = (XiNode) j.next();                    
                    if (XiChild.getChild(rowNode, ExpandedName.makeName("partnerName")).getStringValue().equalsIgnoreCase(partnerInfo.getPartnerName())) {
                        return rowNode;
                    }
                }
            }
        }
        return null;
    }
    
    public void copyArchivePath(XiNode configNode, String archivePath){        
        // The enterPriseArchive child is found or created even when archivePath is null, but its
        // value is set only for a non-null path.
        XiNode archiveNode = BWMigrationXiHelper.getOrCreateChildNode(configNode, "enterPriseArchive");
        if (archiveNode != null && archivePath != null ) {            
            archiveNode.setStringValue(archivePath);
        }          
    }

}
