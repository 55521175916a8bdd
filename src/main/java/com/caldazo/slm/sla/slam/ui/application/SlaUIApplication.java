/*
 * Describes the SLA Provisioning application to the desktop framework. Construction refuses any
 * user without the slaprovisioning role. The UI manager it builds is an SlaUIManager. The name,
 * title, description, icons, mnemonic and category all come from DesktopBundle keys.
 */
package com.caldazo.slm.sla.slam.ui.application;

import com.caldazo.gui.application.desktop.CTApplicationBase;
import com.caldazo.gui.application.desktop.CTUIManagerBase;
import com.caldazo.gui.desktop.timezone.CTUIApplicationTZManager;
import com.caldazo.jaas.RoleHelper;

import javax.swing.ImageIcon;

/** This is the implementation of the CTApplication interface for the SLA
 * Provisioning application.
 */

public final class SlaUIApplication extends  CTApplicationBase{
    
    private final CTUIApplicationTZManager tzManager;
    
    /** Creates a new instance of SlaUIApplication. The user must hold the
     * slaprovisioning role.
     */
    public SlaUIApplication(){
        
        // check authorization
        boolean authorized = RoleHelper.getRoleHelper().contains("slaprovisioning");
        
        // Throwing from the constructor means an unauthorized user never gets an instance, and the
        // time zone manager below is never created for them.
        if (!authorized){
            throw new RuntimeException("user not authorized for SLA Provisioning application");
        }
        
        // Created only after the role check has passed, with this application handed to it; the
        // same manager is returned by every getTimeZoneManager call.
        tzManager = new CTUIApplicationTZManager(this);
    }

    protected CTUIManagerBase buildUIManager(){
        return new SlaUIManager();
    }

    public String getName(){
        return DesktopBundle.getString("sla.desktop.name");
    }

    public String getTitle(){
        return DesktopBundle.getString("sla.desktop.title");
    }

    public String getDescription(){
        return DesktopBundle.getString("sla.desktop.description");
    }

    public ImageIcon getSmallIcon(){
        return DesktopBundle.getIcon("sla.desktop.smallicon");
    }

    public ImageIcon getLargeIcon(){
        return DesktopBundle.getIcon("sla.desktop.largeicon");
    }

    public char getMnemonic(){
        // Uses the first character of the localized mnemonic string, so the resource value must
        // not be empty or charAt(0) throws StringIndexOutOfBoundsException.
        return DesktopBundle.getString("sla.desktop.mnemonic").charAt(0);
    }

    public String getCategory(){
        return DesktopBundle.getString("sla.desktop.category");
    }

    public void destroy(){
    }

    public CTUIApplicationTZManager getTimeZoneManager(){

        return tzManager;

    }

}
