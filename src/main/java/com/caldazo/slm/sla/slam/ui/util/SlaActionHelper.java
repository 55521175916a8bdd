/*
 * Singleton that reads action metadata from a resource bundle once and answers lookups by action
 * class. The constructor calls init, which reads a space-separated list of action type names. For
 * each name, init loads the named class and reads its name, display string and integer type into
 * an ActionDescriptor, stored in a map keyed by that class. The getters fetch the descriptor for a
 * class and return one of its values.
 */
package com.caldazo.slm.sla.slam.ui.util;

import com.caldazo.slm.sla.slam.SlaManagementException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Helper class to access resources for Actions.
 * In particular the name, and the type of the Action.
 */

public class SlaActionHelper {

   /**
    * The instance is built eagerly when the class is loaded. Any SlaManagementException from init
    * becomes a RuntimeException, so the class itself fails to initialize.
    */
   private static SlaActionHelper instance = new SlaActionHelper();

   private SlaActionHelper() {
      try {
      init();}
      catch(SlaManagementException sme) {
         throw new RuntimeException(sme);
      }
   }
   
   public static SlaActionHelper getInstance() {
      return instance;
   }
   
   private static final String BUNDLE = "resources.slm.sla.ui.desktop.ActionAttributes";
   private static final String KEY = "sla.action.";
   private static final String TYPE_LIST = KEY + "list";
   private static final String CLASSNAME = ".classname";
   private static final String ACTION_NAME = ".name";
   private static final String DISPLAY_STRING = ".displaystring";
   private static final String TYPE = ".type";

   private Map descriptors = new HashMap();
   
   private void init() throws SlaManagementException {
   
      ResourceBundle actionResource = ResourceBundle.getBundle(BUNDLE);
      
      if (actionResource == null ) {
         throw new SlaManagementException("Could not find Action bundle");
      }

      String typeList = actionResource.getString(TYPE_LIST);
      // Each list entry forms keys from a prefix and a suffix. For the list "open close", the
      // class for "open" is read from sla.action.open.classname. Two spaces in a row give an empty
      // entry, whose lookups use keys such as sla.action..classname.
      String [] actionTypes = typeList.split(" ");
      
      for (int i = 0; i < actionTypes.length; i++) {
         ActionDescriptor desc = new ActionDescriptor();

         Class actionClass = null;
         try {
         // A missing key or class here is rethrown as SlaManagementException; failures in the
         // three reads below are not wrapped.
         actionClass = Class.forName(actionResource.getString(KEY + actionTypes[i] + CLASSNAME));
         desc.setActionClass(actionClass);
         }
         catch(Exception e) {
            throw new SlaManagementException(e);
         }
         desc.setName(actionResource.getString(KEY + actionTypes[i] + ACTION_NAME));
         desc.setDisplayString(actionResource.getString(KEY + actionTypes[i] + DISPLAY_STRING));
         desc.setType(Integer.parseInt(actionResource.getString(KEY + actionTypes[i] + TYPE)));
         
         // If two entries name the same class, only the later descriptor is kept.
         descriptors.put(actionClass, desc);
      }
   }
   
   /**
    * The order follows the HashMap, not the order of the list in the bundle.
    */
   public ActionDescriptor [] getActionTypes() {
      Collection all = descriptors.values();
      return (ActionDescriptor [])all.toArray(new ActionDescriptor[all.size()]);
   }


   /**
    * A class not read from the bundle has no descriptor, so this getter and the two below throw
    * NullPointerException for it.
    */
   public String getDisplayString(Class actionClass) {
      ActionDescriptor desc = (ActionDescriptor)descriptors.get(actionClass);
      return desc.getDisplayString();
   }
   
   public String getActionName(Class actionClass){
      ActionDescriptor desc = (ActionDescriptor)descriptors.get(actionClass);
      return desc.getName();
   }
   
   public int getActionType(Class actionClass){
      ActionDescriptor desc = (ActionDescriptor)descriptors.get(actionClass);
      return desc.getType();
   }
   
   
   public class ActionDescriptor {
      
      private Class actionClass = null;
      private String name = null;
      private String displayString = null;
      private int type = 0;
      

      public Class getActionClass() {
         return actionClass;
      }
      public String getName() {
         return name;
      }
      public String getDisplayString() {
         return displayString;
      }
      public int getType() {
         return type;
      }
      public void setActionClass(Class actionClass) {
         this.actionClass = actionClass;
      }
      public void setName(String name) {
         this.name = name;
      }
      public void setDisplayString(String displayString) {
         this.displayString = displayString;
      }
      public void setType(int type) {
         this.type = type;
      }

   }
   

}
