package com.caldazo.slm.sla.slam.ui.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Container consisting of same SLA versions. Set of non-terminated versions and
 * one terminated.
 *
 */
public class SlaContainer implements Serializable {

    /** serialVersionUID. */
    private static final long serialVersionUID = 3258130249932879409L;

    /** Logger of the class. */
    private static final CTLogger LOGGER = LoggingManager.getLogger(SlaContainer.class);

    /*
     * example: SLA version in TERMINATING state has the
     * same Internal SLA ID, so only the last one is visible in this model
     */

    /** Customer for all SLA version. */
    private final String customer;

    /** ID of all versions. */
    private final long id;

    /** Name of all versions. */
    private String name;

    /** Set of non-terminated versions. At most few elements in the set. */
    private final List versions = new ArrayList(5);

    /** Most relevant non-terminated version. */
    private Sla mostCurrent = null;

    /** If all versions are terminated, store here most current. */
    private Sla mostRecentTerminated = null;

    /**
     * Constructor of SlaContainer class.
     *
     * @param slaVersion
     *            sla version
     */
    public SlaContainer(Sla slaVersion) {
        // An id of -1 means the version has no SLA id; accept() later compares every version
        // against this id, so it must be valid.
        id = slaVersion.getId();
        if (id == -1) {
            throw new IllegalArgumentException("The sla id is not set: " + slaVersion);
        }

        name = slaVersion.getName();
        customer = slaVersion.getCustomer();
        // A TERMINATED first version is not stored in the list; it only becomes
        // mostRecentTerminated, so the container starts empty but still has something to show.
        add(slaVersion);
        ensureMostCurrent();
    }

    /**
     * Get most relevant version in SLA identity.
     *
     * @return SLA version or null
     */
    public Sla getMostCurrent() {
        // Falls back to the highest-counter terminated version when no non-terminated version is
        // held, and returns null only after that one was also removed.
        ensureMostCurrent();

        if (mostCurrent != null) {
            return mostCurrent;
        }

        if (mostRecentTerminated != null) {
            return mostRecentTerminated;
        }

        return null;
    }

    /*
     * ensure that the most current field has the latest value
     */
    private void ensureMostCurrent() {
        if (LOGGER.isDebug1On()) {
            LOGGER.debug1("Ensuring Most current. Versions: " + versions);
        }

        // An existing mostCurrent is kept unless a list entry is more interesting, so any path
        // that drops it from the list must null it first, as remove() does.
        for (int i = 0; i < versions.size(); i++) {
            if (mostCurrent == null) {
                // found empty
                mostCurrent = (Sla) versions.get(i);

                if (LOGGER.isDebug1On()) {
                    LOGGER.debug1("Most current was null, set " + versions.get(i));
                }
            } else {
                // check if interesting
                if (((Sla) versions.get(i)).isMoreInteresting(2, mostCurrent)) {
                    if (LOGGER.isDebug1On()) {
                        LOGGER.debug1("Set more interesting version: " + versions.get(i));
                    }

                    mostCurrent = (Sla) versions.get(i);
                }
            }
        }

        if (LOGGER.isDebug1On()) {
            if (mostCurrent != null) {
                LOGGER.debug1("Most current " + mostCurrent.getName() + " is " + mostCurrent.getLifecycle());
            } else {
                LOGGER.debug1("Most current is null. Most recent terminated: " + mostRecentTerminated);
            }
        }
    }

    /**
     * Add SLA version to the sla entity. New version must reference to same
     * sla ID as all other versions in the set.
     *
     * @param slaVersion
     *            version of sla
     * @return adding result
     */
    public boolean add(Sla slaVersion) {
        accept(slaVersion);

        // Terminated versions never enter the list; only the one with the highest version counter
        // is kept, e.g. counters 3 then 2 leave 3.
        if (slaVersion.getLifecycle().equals(Lifecycle.TERMINATED)) {
            if (mostRecentTerminated == null) {
                mostRecentTerminated = slaVersion;
            } else if (mostRecentTerminated.getVersionCounter() < slaVersion.getVersionCounter()) {
                mostRecentTerminated = slaVersion;
            }

            // Iterates over a copy because remove() modifies the list; this drops the
            // non-terminated entry with the same versionId that the terminated version replaces.
            Sla[] versionsArray = (Sla[]) versions.toArray(new Sla[versions.size()]);

            for (int i = 0; i < versionsArray.length; i++) {
                final Sla version = versionsArray[i];

                if (version.getVersionId() == slaVersion.getVersionId()) {
                    if (LOGGER.isDebug1On()) {
                        LOGGER.debug1("Removing version for versionId: " + slaVersion.getVersionId());
                    }

                    remove(version);
                    ensureMostCurrent();
                    return true;
                }
            }
        } else {
            // At most one version per lifecycle state is kept; a new version displaces any older
            // one in the same state, removed through the iterator so the loop stays valid, and
            // clears mostCurrent if it was that one.
            ListIterator iter = versions.listIterator();

            while (iter.hasNext()) {
                Sla version = (Sla) iter.next();

                if (version.getLifecycle().equals(slaVersion.getLifecycle())) {
                    /*
                     * if same lifecycle state, remove the older. we can have
                     * only unique states!
                     */
                    iter.remove();

                    if (version == mostCurrent) {
                        mostCurrent = null;
                    }
                }
            }

            // An equal entry in a different state is removed through remove(), which also clears
            // mostCurrent if it matched.
            if (versions.contains(slaVersion)) {
                if (LOGGER.isDebug1On()) {
                    LOGGER.debug1("New version, id alreadt exists, removing");
                }

                remove(slaVersion);
            }

            versions.add(slaVersion);

            if (LOGGER.isDebug1On()) {
                LOGGER.debug1("LogicalSla: added sla version: " + slaVersion);
            }
        }

        ensureMostCurrent();
        return true;
    }

    /**
     * Check if set of LogicalSla objects contains the SLA version.
     *
     * @param slaVersion
     *            sla version
     * @return true if contains
     */
    public boolean contains(Sla slaVersion) {
        return versions.contains(slaVersion);
    }

    /**
     * Check if contains the SLA version in selected lifecycle.
     *
     * @param lifecycle
     *            selected lifecycle
     * @return true if contains
     */
    public boolean contains(Lifecycle lifecycle) {
        // Rests on getVersion(), which sees only non-terminated versions, so this is false for
        // TERMINATED.
        return (getVersion(lifecycle) != null);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof SlaContainer)) {
            return false;
        }

        // Identity is the SLA id alone; name and versions may change without affecting equals or
        // hashCode.
        return (id == ((SlaContainer) o).id);
    }

    /**
     * Getter of common name of sla versions.
     *
     * @return common name of sla versions
     */
    public String getName() {
        return name;
    }

    /**
     * Get SLA version in selected lifecycle state.
     *
     * @param lifecycle
     *            selected state
     * @return sla version in selected state or null (if no version in selected
     *         state in this container)
     */
    public Sla getVersion(Lifecycle lifecycle) {
        // States are unique in the list, so the first match is the only one.
        for (int i = 0; i < versions.size(); i++) {
            final Sla version = (Sla) versions.get(i);

            if (version.getLifecycle().equals(lifecycle)) {
                return version;
            }
        }

        if (LOGGER.isDebug1On()) {
            LOGGER.debug1("No sla version in lifecycle: " + lifecycle + ". " + this);
        }

        return null;
    }

    /**
     * Get an unmodifiable list of all sla versions.
     *
     * @return list of sla versions
     */
    public List getVersions() {
        return Collections.unmodifiableList(versions);
    }

    /**
     * Get all versions in lifecycle scope.
     *
     * @param lifecycles
     *            lifecycles
     * @return list of sla versions
     */
    public List getVersions(LifecycleScope lifecycles) {
        // A new, modifiable list the caller may change; terminated versions never appear because
        // they are not stored.
        final List list = new ArrayList();

        for (int i = 0; i < versions.size(); i++) {
            final Sla version = (Sla) versions.get(i);

            if (lifecycles.contains(version.getLifecycle())) {
                list.add(version);
            }
        }

        return list;
    }

    /**
     * Getter of customer of all sla versions.
     *
     * @return customer of sla
     */
    public String getCustomer() {
        return customer;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Same folding as Long.hashCode: for id 2^32 + 1, id ^ (id >>> 32) is 2^32, which casts to
        // 0.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * True if has no sla versions.
     *
     * @return true if empty.
     */
    public boolean isEmpty() {
        return versions.isEmpty();
    }

    /**
     * Remove sla version.
     *
     * @param slaVersion
     *            sla version
     * @return remove result
     */
    public boolean remove(Sla slaVersion) {
        // Throws for a version of another SLA before anything is changed.
        accept(slaVersion);

        if (versions.remove(slaVersion)) {
            // Matches by versionId, not by equals, so an updated copy of the current version also
            // clears it.
            if (mostCurrent.getVersionId() == slaVersion.getVersionId()) {
                mostCurrent = null;

                if (LOGGER.isDebug1On()) {
                    LOGGER.debug1("Removed most current version, set to null");
                }
            }

            if (LOGGER.isDebug1On()) {
                LOGGER.debug1("LogicalSla removed version: " + slaVersion);
            }

            // A terminated version removed from the list becomes mostCurrent if nothing else is
            // left.
            if (slaVersion.getLifecycle().equals(Lifecycle.TERMINATED)) {
                if (versions.size() == 0) {
                    mostCurrent = slaVersion;
                }

                if (LOGGER.isDebug1On()) {
                    LOGGER.debug1("LogicalSla added a terminated version: " + slaVersion);
                }
            }

            ensureMostCurrent();
            return true;
        }

        // A version not in the list may still be the stored terminated one; clearing it can make
        // getMostCurrent() return null.
        if ((mostRecentTerminated != null) && (mostRecentTerminated.getVersionId() == slaVersion.getVersionId())) {
            mostRecentTerminated = null;

            if (LOGGER.isDebug1On()) {
                LOGGER.debug1("LogicalSla removed most recent terminated version: " + slaVersion);
            }

            ensureMostCurrent();
            return true;
        }

        if (LOGGER.isDebug1On()) {
            LOGGER.debug1("LogicalSla remove version failed: " + slaVersion);
        }

        ensureMostCurrent();

        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("customer=").append(customer);
        buffer.append(", name=").append(name);
        buffer.append(", slaId=").append(id);
        // Terminated versions are not part of the list and so do not appear here.
        buffer.append(", non-terminated versions=").append(versions);
        return buffer.toString();
    }

    /*
     * check if accept slaVersion
     */
    private void accept(Sla slaVersion) {
        // Logs before throwing so the mismatch is recorded even if the caller swallows the
        // exception.
        if (id != slaVersion.getId()) {
            IllegalArgumentException e = new IllegalArgumentException("Invalid sla version[" + slaVersion
                    + "] for this logical sla: " + this);
            LOGGER.error(e);

            throw e;
        }
    }

}
