/*
 * Value type for a report role, identified by its trimmed, lowercased name, plus a static loader
 * for the configured report role names. equals and hashCode use only the name, so instances
 * differing only in description are equal.
 */
package com.caldazo.usermgmt;

import com.caldazo.web.config.ConfigurationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class ReportRole {

    private final String role;
    private final String description;

    public ReportRole(String role, String description) {
        this.role = role.trim().toLowerCase();
        if (description == null) {
            // Falls back to the role argument as passed, not the trimmed, lowercased value stored
            // in role.
            this.description = role;
        }
        else {
            description = description.trim();
            if (description.length() == 0) {
                this.description = role;
            }
            else {
                this.description = description;
            }
        }
    }

    public String getRole() {
        return role;
    }

    public String getDescription() {
        return description;
    }

    public String toString() {
        return getRole() + ": " + getDescription();
    }

    public int hashCode() {
        return getRole().hashCode();
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof ReportRole)) {
            return false;
        }
        ReportRole that = (ReportRole)o;
        return getRole().equals(that.getRole());
    }

    /**
     * Returns the trimmed, non-empty keys of the auth/reportroles configuration as Strings, not
     * ReportRole objects, in the table's unspecified order; a lookup IOException gives an empty
     * list.
     */
    static public List getRoles() {
        ArrayList roles = new ArrayList();

        Properties props = null;
        try {
            props = ConfigurationManager.getInstance().lookup("auth", "reportroles");
        }
        catch(IOException e) {
            props = new Properties();
        }

        Enumeration enm = props.keys();
        while (enm.hasMoreElements()) {
            String key = (String)enm.nextElement();
            String role = key.trim();
            if (role.length() == 0)
                continue;
            roles.add(role);
        }
        return roles;
    }
}
