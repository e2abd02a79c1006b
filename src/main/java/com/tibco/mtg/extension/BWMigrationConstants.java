/*
 * Fixed strings used in migration: the folder and name for the shared partner container that
 * receives migrated shared resources, the process XML namespace, resource-bundle keys for partner
 * and service transport tab labels, and two intent identifiers.
 */
package com.tibco.mtg.extension;

public class BWMigrationConstants {
    
    /*
     * This is set to "/". 
     * The plc will be created inside this.
     */    
    public static final String BWSE_3X_SR_FOLDER                       = "/";
    
    /* the name of the plc in which 3.x shared  resources gets migrated. */
    public static final String BWSE_3X_PLC_NAME                        = "/MigratedPLC.sharedpartner";
    
    public static final String BW_PROCESS_NAMESPACE                    = "http://xmlns.tibco.com/bw/process/2003";
    
    public static final String PARTNER_CONTEXT_TAB_LABEL               = "amx.sharedpartner.transport.ui.context.tab.label";
    public static final String PARTNER_INTENTS_TAB_LABEL               = "amx.sharedpartner.transport.ui.intents.tab.label";
    public static final String SERVICE_CONTEXT_TAB_LABEL               = "amx.service.transport.ui.context.tab.label";
    public static final String SERVICE_INTENTS_TAB_LABEL               = "amx.service.transport.ui.intents.tab.label";
    
    /**
     * Written as {namespace}localName qualified names.
     */
    public static final String INTENT_ID_AT_MOST_ONCE                  = "{http://www.osoa.org/xmlns/sca/1.0}atMostOnce";
    public static final String INTENT_ID_AT_LEAST_ONCE                 = "{http://www.osoa.org/xmlns/sca/1.0}atLeastOnce";
}
