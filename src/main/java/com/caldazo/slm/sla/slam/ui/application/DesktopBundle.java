/*
 * Serves the SLA desktop's localized strings and icons through static lookups that all delegate to
 * one shared instance, created when the class loads and bound to a single resource path.
 */
package com.caldazo.slm.sla.slam.ui.application;

import com.caldazo.gui.util.CTUILocalResource;

import javax.swing.ImageIcon;

public class DesktopBundle extends CTUILocalResource{
    
    private static DesktopBundle bundle = new DesktopBundle();
    private static final String RESOURCE = "slm/sla/ui/desktop/Desktop";
    
    private DesktopBundle(){
        super(RESOURCE);
    }
    
    public static String getString(String key){
        return bundle.loadString(key);
    }
    public static ImageIcon getIcon(String key){
        return bundle.loadIcon(key);
    }
}
