/*
 * Gives the desktop GUI its access to the SLA management session: activate() caches the session in
 * slaLocal, and each query or command method afterwards goes through that handle, so activation
 * has to succeed first. Queries build an SlaFilter from a LifecycleScope and at most one
 * FilterItem holding customer and SLA name criteria, then ask the session for an
 * EntityValueIterator in a chosen view. Most methods assert that they run off the Swing event
 * thread. Depending on the method, failures are logged and then shown in an error dialog, passed
 * to Command.display on the event thread, or rethrown. Iterators read here are paged in batches
 * and released in finally blocks or error paths.
 */
package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.CTToolkit;
import com.caldazo.gui.command.Command;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.service.om.AbstractOMService;
import com.caldazo.gui.service.spi.CommandService;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException;
import com.caldazo.slm.sla.common.ui.service.SlaBaseService;
import com.caldazo.slm.sla.common.ui.util.DialogResourcesBundle;
import com.caldazo.slm.sla.common.ui.validate.Validate;
import com.caldazo.slm.sla.common.ui.validate.treetable.SlaBaseValidateNode;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.SlaManagerLocal;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementLocal;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;
import com.caldazo.slm.sla.slam.ui.application.DesktopBundle;
import com.caldazo.slm.sla.slam.ui.command.UpdateSlaCommand;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Service used by the GUI to access the SLA management session.
 */
public class SlaService
  extends AbstractOMService
  implements CommandService, SlaBaseService, Validate {
  /**
   * Scope of the six states added in the static block, which leave out TERMINATED;
   * getNonTerminatedSlas passes it, and getAllSlas builds the same six states inline.
   */
  private static final LifecycleScope LIFECYCLES_NONTERM = new LifecycleScope();
  /**
   * Made a wildcard in the static block; the three-argument getSlas passes it so the query is not
   * narrowed to listed lifecycles.
   */
  private static final LifecycleScope LIFECYCLES_ALL;

  static {
    LIFECYCLES_NONTERM.add(Lifecycle.MONITORED);
    LIFECYCLES_NONTERM.add(Lifecycle.TMONITORED);
    LIFECYCLES_NONTERM.add(Lifecycle.UNDER_DEFINITION);
    LIFECYCLES_NONTERM.add(Lifecycle.PENDING);
    LIFECYCLES_NONTERM.add(Lifecycle.TPENDING);
    LIFECYCLES_NONTERM.add(Lifecycle.TERMINATING);

    LIFECYCLES_ALL = new LifecycleScope();
    LIFECYCLES_ALL.makeWildcard();
  }

  /**
   * Session handle set by activate(); it stays null until an activation succeeds, which isActive
   * and getMonitorSlas check while the other methods assume it is set.
   */
  private SlaManagementLocal slaLocal = null;
  private CTLogger log = LoggingManager.getLogger(this.getClass());

  /**
   * Runs the inherited activation first and only then casts the management session, so a failed
   * activation leaves slaLocal as it was.
   */
  public boolean activate() {
    boolean success = super.activate();
    if (success) {
      slaLocal = (SlaManagerLocal)getManagementSession();
    }
    return success;
  }

  public String getDescription() {
    return DesktopBundle.getString("sla.desktop.service.description");
  }

  public String getServiceName() {
    return DesktopBundle.getString("sla.desktop.service.name");
  }

  public boolean isMonitored() {
    return true;
  }

  protected String getSessionUrn() {
    return "sla.management";
  }

  protected boolean isEventSupported() {
    return true;
  }

  protected boolean isManagementSupported() {
    return true;
  }

  public boolean isActive() {
    // The null check comes first so ping is never called on an unset session.
    return (slaLocal != null) && slaLocal.ping() && super.isActive();
  }

  public EntityValueIterator getNonTerminatedSlas(String customer,
                                                  String name,
                                                  SlaView view) {
    CTToolkit.assertNonDispatchThread();
    // Same query as getSlas but limited to the non-terminated states of LIFECYCLES_NONTERM.
    return getSlas(customer, name, view, LIFECYCLES_NONTERM);
  }

  public EntityValueIterator getSlas(String customer,
                                     String name,
                                     SlaView view) {
    CTToolkit.assertNonDispatchThread();
    return getSlas(customer, name, view, LIFECYCLES_ALL);
  }

  /**
   * Query behind the public getSlas variants: with neither customer nor name, the filter holds
   * only the lifecycle scope; otherwise one FilterItem carries whichever of the two is non-null,
   * e.g. customer "C1" with a null name gives an item with only CUSTOMER_NAME. On a session error
   * the text returned by log.error is shown in a dialog and null is returned, so callers must
   * handle a null iterator.
   */
  public EntityValueIterator getSlas(String customer,
                                     String name,
                                     SlaView view,
                                     LifecycleScope lifeScope) {
    try {
      List<FilterItem> filterItems = null;
      if ((customer != null) ||
          (name != null)) {
        FilterItem filterItem = new FilterItem();
        filterItems = new ArrayList<FilterItem>();
        filterItems.add(filterItem);

        if (customer != null) {
          filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.CUSTOMER_NAME, customer);
        }
        if (name != null) {
          filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_NAME, name);
        }
      }

      SlaFilter filter = null;
      if (filterItems != null) {
        filter = new SlaFilter(lifeScope, filterItems);
      }
      else {
        filter = new SlaFilter(lifeScope);
      }
      return slaLocal.getSlas(filter, view);
    }
    catch (SlaManagementException sme) {
      String text = log.error(10, new Object[] {customer}, sme);
      showErrorDialog(text, sme);
      return null;
    }
  }


  /**
   * Returns an iterator over the SLAs matching the given filter.
   */
  public EntityValueIterator getSlasByFilter(SlaFilter filter, SlaView view) throws
    SlaManagementException {
    CTToolkit.assertNonDispatchThread();
    // Unlike getSlas, session errors propagate to the caller here instead of being shown.
    return slaLocal.getSlas(filter, view);
  }

  /**
   * Returns SLAs for monitoring based on the provided filter.
   * @param filter The filter for corresponding SLAs to be fetched
   * @param command The command callback action.
   * @return True in case of success, false otherwise.
   * @throws SlaManagementException
   */
  public boolean getMonitorSlas(SlaFilter filter,
                                Command command) throws
    SlaManagementException {
    CTToolkit.assertNonDispatchThread();
    boolean result = false;
    EntityValueIterator iter = null;
    // Fails at once, with a message that includes the handle, when the session is unset or does
    // not answer a ping.
    if (slaLocal == null || !slaLocal.ping()) {
      throw new SlaManagementException(
        "Sla service: getMonitorSlas(): cannot access sla service:" +
        slaLocal);
    }
    try {
      iter = slaLocal.getSlas(filter,
        SlaView.VIEW_MONITOR);
      // A null iterator and a cancelled command both end with false and no callback.
      if (iter == null) {
        if (log.isDebug4On()) {
          log.debug4("SLA Service: getMonitorSlas(): null iterator.");
        }
      }
      else if (command.cancelled()) {
        if (log.isDebug4On()) {
          log.debug4(
            "SLA Service: getMonitorSlas(): query has been cancelled.");
        }
      }
      else {
        // The callback must finish reading the iterator before it returns, because the finally
        // block releases it right afterwards.
        command.callback(iter);
        result = true;
      }
    }
    finally {
      if (iter != null) {
        try {
          iter.release();
          iter = null;
        }
        catch (RemoteException release) {
          log.error(release);
        }
      }
    }
    return result;
  }

  /**
   * Fetches the SLA with this customer, name and single lifecycle in the maximum view and reads
   * only the first entry, returning null when there is none. Read failures and remote errors,
   * including one from release, are rethrown wrapped in SlaManagementException.
   */
  public Sla getNonTerminatedSla(String customer,
                                 String name,
                                 Lifecycle cycle) throws SlaManagementException {
    CTToolkit.assertNonDispatchThread();

    LifecycleScope scope = new LifecycleScope();
    scope.add(cycle);
    List<FilterItem> filterItems = new ArrayList<FilterItem>(1);
    FilterItem filterItem = new FilterItem();
    filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.CUSTOMER_NAME, customer);
    filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_NAME, name);
    filterItems.add(filterItem);
    SlaFilter filter = new SlaFilter(scope, filterItems);
    EntityValueIterator iterator;
    try {
      iterator = slaLocal.getSlas(filter, SlaView.VIEW_MAXIMUM);
      try {
        // Currently there will be only one sla matching on this criteria
        if (iterator != null) {
          EntityValue[] entities = iterator.getNext(1);
          if (entities.length > 0) {
            return (Sla)entities[0];
          }
          return null;
        }
        else {
          return null;
        }
      }
      catch (OMException ome) {
        throw new SlaManagementException(ome);
      }
      finally {
        if (iterator != null) {
          // Runs even after a return inside the try; a RemoteException thrown here reaches the
          // outer catch.
          iterator.release();
        }
      }
    }
    catch (RemoteException re) {
      throw new SlaManagementException(re);
    }
  }

  /**
   * Non-terminated SLAs are refetched by their lifecycle through getNonTerminatedSla. Terminated
   * ones can exist as several versions with the same customer and name, so those are scanned in
   * batches of 50 for the one whose version id equals the given SLA's; e.g. versions 3 and 7 with
   * target 7 return the second entry of the first batch, and no match returns null.
   */
  public Sla getCompleteSla(Sla sla) throws SlaManagementException {
    CTToolkit.assertNonDispatchThread();
    // The SLA and its lifecycle must be non-null, since equals is called on the lifecycle.
    if (!sla.getLifecycle().equals(Lifecycle.TERMINATED)) {
      return getNonTerminatedSla(sla.getCustomer(),
                                 sla.getName(),
                                 sla.getLifecycle());
    }
    LifecycleScope scope = new LifecycleScope();
    scope.add(Lifecycle.TERMINATED);
    List<FilterItem> filterItems = new ArrayList<FilterItem>(1);
    FilterItem filterItem = new FilterItem();
    filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.CUSTOMER_NAME, sla.getCustomer());
    filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_NAME, sla.getName());
    filterItems.add(filterItem);
    SlaFilter filter = new SlaFilter(scope, filterItems);
    EntityValueIterator iterator;
    try {
      iterator = slaLocal.getSlas(filter, SlaView.VIEW_MAXIMUM);
      try {
        // Look for the terminated version with the same version id
        if (iterator != null) {
          long versionId = sla.getVersionId();
          EntityValue[] entities = iterator.getNext(50);
          while ( (entities != null) &&
                 (entities.length > 0)) {
            for (int i = 0; i < entities.length; i++) {
              Sla fullSla = (Sla)entities[i];
              if (fullSla.getVersionId() == versionId) {
                return fullSla;
              }
            }
            entities = iterator.getNext(50);
          }
          return null;
        }
        else {
          return null;
        }
      }
      catch (OMException ome) {
        throw new SlaManagementException(ome);
      }
      finally {
        if (iterator != null) {
          iterator.release();
        }
      }
    }
    catch (RemoteException re) {
      throw new SlaManagementException(re);
    }
  }


  /**
   * Reads every terminated version in the maximum view and keeps the one with the highest version
   * counter; with counters 2, 5, 5, 4 the first 5 wins, because only a strictly greater counter
   * replaces it. Returns null when the query fails or finds nothing, and an exception while paging
   * is logged, leaving the best version seen so far as the result.
   */
  public Sla getMostTerminatedSla(String customer, String name) {
        if (log.isDebug1On()) {
            log.debug1("GetMostTerminated: for: customer="+customer+" name="+name);
        }
        EntityValueIterator iter = getTerminatedVersions(customer, name, SlaView.VIEW_MAXIMUM);
        Sla highVersion = null;

        try {
            if (iter != null) {
                EntityValue[] values = iter.getNext(50);
                while (values != null && values.length > 0) {
                    for (int i = 0; i < values.length; i++) {
                        Sla sla = (Sla)values[i];
                        if (highVersion == null) {
                            highVersion = sla;
                            continue;
                        }
                        if (highVersion.getVersionCounter() < sla.getVersionCounter()) {
                            highVersion = sla;
                        }
                    }
                    values = iter.getNext(50);
                }
                // Release on the normal path; the catch block releases when reading fails.
                iter.release();
            }
        }
        catch (Exception e) {
            if (iter != null) {
                try {
                    iter.release();
                }
                catch (RemoteException re) {
                    log.error(re);
                }
            }
            log.error(e);
        }
      if (log.isDebug1On()) {
          log.debug1("GetMostTerminated: returning:"+highVersion);
      }
      return highVersion;
  }

  /**
   * Sends the command's SLA to the session and hands the created SLA to the command callback. A
   * cancelled command does nothing and still returns true. On a session error the command displays
   * the failure later on the event thread via invokeLater, and this worker thread returns false
   * without waiting.
   */
  public boolean create(Command command) {
    CTToolkit.assertNonDispatchThread();
    try {
      if (!command.cancelled()) {
        command.callback(slaLocal.createSla((Sla)command.getData()));
        Sla sla = (Sla)command.getData();
        sla.getActionList();
      }
      return true;
    }
    catch (SlaManagementException sme) {
      logger.error(sme);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          command.display(false, sme);
        }
      });
      return false;
    }
  }

  /**
   * Deletes, in one session call, the SLAs given as an Sla[] payload, passing their entity keys in
   * array order; an empty array still makes the call with no keys. Any other payload, or a
   * cancelled command, is skipped and reported as success.
   */
  public boolean delete(Command command) {
    CTToolkit.assertNonDispatchThread();
    try {
      if (!command.cancelled() &&
          command.getData() instanceof Sla[]) {

        Sla[] slas = (Sla[])command.getData();
        int length = slas.length;
        EntityKey[] keys = new EntityKey[length];
        for (int i = 0; i < length; i++) {
          keys[i] = slas[i].getEntityKey();
        }
        slaLocal.deleteSlas(keys);
      }
      return true;
    }
    catch (SlaManagementException sme) {
      log.error(sme);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          command.display(false, sme);
        }
      });
      return false;
    }
  }

  /**
   * Errors are handled as in create: false is returned and command.display shows the failure later
   * on the event thread.
   */
  public boolean update(Command command) {
    CTToolkit.assertNonDispatchThread();
    try {
      if (!command.cancelled()) {
        slaLocal.updateSla((Sla)command.getData());
      }
      return true;
    }
    catch (SlaManagementException sme) {
      log.error(sme);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          command.display(false, sme);
        }
      });
      return false;
    }
  }

  /**
   * Unlike update, this waits with invokeAndWait until the command has displayed the error before
   * returning false; an interrupt or an exception thrown by display is only logged. The
   * non-dispatch assertion matters because invokeAndWait cannot be called from the event thread.
   */
  public boolean updateAndActivate(final Command command) throws
    ValidationException {
    CTToolkit.assertNonDispatchThread();
    try {
      if (!command.cancelled()) {
        slaLocal.updateAndActivateSla((Sla)command.getData());
      }
      return true;
    }
    catch (SlaManagementException sme) {
      logger.error(sme);
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            command.display(false, sme);
          }
        });
      }
      catch (InterruptedException e) {
        logger.error(e);
      }
      catch (InvocationTargetException e) {
        logger.error(e);
      }
      return false;
    }
  }

  /**
   * activateSla, terminateSla and recycleSla let session exceptions reach the caller instead of
   * displaying them, and return true whenever nothing is thrown.
   */
  public boolean activateSla(Command command) throws SlaManagementException,
    ValidationException {
    CTToolkit.assertNonDispatchThread();
    if (!command.cancelled()) {
      Sla sla = (Sla)command.getData();
      slaLocal.activateSla(sla.getEntityKey());
    }
    return true;
  }

  public boolean terminateSla(Command command) throws SlaManagementException {
    CTToolkit.assertNonDispatchThread();
    if (!command.cancelled()) {
      Sla sla = (Sla)command.getData();
      EntityKey[] keys = new EntityKey[] {
        sla.getEntityKey()};
      slaLocal.terminateSlas(keys);
    }
    return true;
  }

  public boolean recycleSla(Command command) throws SlaManagementException {
    CTToolkit.assertNonDispatchThread();
    if (!command.cancelled()) {
      Sla sla = (Sla)command.getData();
      long version = sla.getVersionId();
      if (version == -1L) {
        /*
           Recycle invoked on a dummy sla container.
           Fetch the most terminated sla and recycle it.
         */
        if(logger.isDebug1On())
        {
          logger.debug1("Invoking recycle on a dummy sla container node");
        }
        Sla full = getMostTerminatedSla(sla.getCustomer(),sla.getName());
        // When the placeholder has no terminated version, nothing is recycled and true is still
        // returned.
        if (full != null) {
          slaLocal.recycleSla(full);
        }
      } else {
        slaLocal.recycleSla(sla);
      }
    }
    return true;
  }

  /**
   * Uses the same six states as LIFECYCLES_NONTERM, built anew on each call, with no customer or
   * name criteria; errors show a dialog and yield null.
   */
  public EntityValueIterator getAllSlas(SlaView view) {
    CTToolkit.assertNonDispatchThread();
    try {
      LifecycleScope lifeScope = new LifecycleScope();
      lifeScope.add(Lifecycle.MONITORED);
      lifeScope.add(Lifecycle.TMONITORED);
      lifeScope.add(Lifecycle.UNDER_DEFINITION);
      lifeScope.add(Lifecycle.PENDING);
      lifeScope.add(Lifecycle.TPENDING);
      lifeScope.add(Lifecycle.TERMINATING);
      SlaFilter filter = new SlaFilter(lifeScope);
      return slaLocal.getSlas(filter, view);
    }
    catch (SlaManagementException sme) {
      String text = log.error(6, sme);
      showErrorDialog(text, sme);
      return null;
    }
  }

  public EntityValueIterator getTerminatedVersions(String customer, String name) {
    // Minimum view; SlaTerminatedContDVService lists terminated versions through this overload.
    return getTerminatedVersions(customer, name, SlaView.VIEW_MINIMUM);
  }

  /**
   * Filters by customer only, in the minimum view. Unlike the other queries, a session error here
   * is only logged, with no dialog, before null is returned.
   */
  public EntityValueIterator getMostTerminatedVersions(String customer) {
    CTToolkit.assertNonDispatchThread();
    try {
      LifecycleScope scope = new LifecycleScope();
      scope.add(Lifecycle.TERMINATED);
      List<FilterItem> filterItems = new ArrayList<FilterItem>(1);
      FilterItem filterItem = new FilterItem();
      filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.CUSTOMER_NAME, customer);
      filterItems.add(filterItem);
      SlaFilter filter = new SlaFilter(scope, filterItems);
      return slaLocal.getSlas(filter, SlaView.VIEW_MINIMUM);
    } catch (SlaManagementException sme) {
      logger.error(sme);
      return null;
    }
  }

  /**
   * Terminated versions matching both customer and name in the given view; on failure the logged
   * text is shown in a dialog and null is returned.
   */
  public EntityValueIterator getTerminatedVersions(String customer, String name,
      SlaView view) {
    CTToolkit.assertNonDispatchThread();
    try {
      LifecycleScope scope = new LifecycleScope();
      scope.add(Lifecycle.TERMINATED);
      List<FilterItem> filterItems = new ArrayList<FilterItem>(1);
      FilterItem filterItem = new FilterItem();
      filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.CUSTOMER_NAME, customer);
      filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_NAME, name);
      filterItems.add(filterItem);
      SlaFilter filter = new SlaFilter(scope, filterItems);
      return slaLocal.getSlas(filter, view);
    } catch (SlaManagementException sme) {
      String text = log.error(8, new Object[] {name}, sme);
      showErrorDialog(text, sme);
      return null;
    }
  }

  /**
   * Shows the error with a localized title on the event thread. From a worker thread it blocks in
   * invokeAndWait until showErrorMessage returns; on the event thread it calls showErrorMessage
   * directly, since invokeAndWait cannot run there. Interrupts and exceptions from the dialog are
   * only logged.
   */
  private void showErrorDialog(final String message, final Exception exception) {
    CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
    final CTMessageDialog dialog = CTMessageDialog.createInstance(toolkit.getDesktopFrame(), true);
    CTUILocalResource bundle = DialogResourcesBundle.getUILocalResource();
    final String title = bundle.loadString("slac.dialog.error.title");
    if (!SwingUtilities.isEventDispatchThread()) {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            dialog.showErrorMessage(title, message, exception);
          }
        });
      }
      catch (InterruptedException e) {
        logger.error(e);
      }
      catch (InvocationTargetException e) {
        logger.error(e);
      }
    }
    else {
      dialog.showErrorMessage(title, message, exception);
    }
  }

  /**
   * Refetches with the maximum view within the SLA's own lifecycle and returns the first match, or
   * null if there is none. Any failure is logged, shown in a dialog and turned into null.
   */
  public SlaBase getCompleteSlaBase(SlaBase base) {
    CTToolkit.assertNonDispatchThread();
    // Only Sla instances may be passed; any other SlaBase fails with ClassCastException before the
    // try.
    Sla sla = (Sla)base;
    LifecycleScope scope = new LifecycleScope();
    scope.add(sla.getLifecycle());
    List<FilterItem> filterItems = new ArrayList<FilterItem>(1);
    FilterItem filterItem = new FilterItem();
    filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.CUSTOMER_NAME, sla.getCustomer());
    filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_NAME, sla.getName());
    filterItems.add(filterItem);
    SlaFilter filter = new SlaFilter(scope, filterItems);
    EntityValueIterator iterator = null;
    try {
      iterator = slaLocal.getSlas(filter, SlaView.VIEW_MAXIMUM);
      if (iterator == null) {
        return null;
      }
      EntityValue[] entities = iterator.getNext(1);
      return entities != null && entities.length > 0 ? (Sla)entities[0] : null;
    }
    catch (Exception e) {
      String text = log.error(9, new Object[] {sla.getName()}, e);
      showErrorDialog(text, e);
      return null;
    }
    finally {
      // Runs on every path, including the early null return; a release failure is only logged.
      try {
        if (iterator != null) {
          iterator.release();
        }
      }
      catch (RemoteException remote) {
        log.error(remote);
      }
    }
  }

  /**
   * Goes through update with an UpdateSlaCommand, so a failure is reported through that command's
   * display and is never thrown.
   */
  public void updateSlaBase(SlaBase base) {
    CTToolkit.assertNonDispatchThread();
    UpdateSlaCommand command = new UpdateSlaCommand(base);
    update(command);
  }

  /**
   * Unwraps each node's SlaBase into an Sla array in node order, so every node must hold an Sla,
   * and validates them all in one session call. Returns the session's list, or null after logging
   * a session error.
   */
  public List validateSlaBase(SlaBaseValidateNode[] slaNodes) {
    CTToolkit.assertNonDispatchThread();
    Sla[] slas = new Sla[slaNodes.length];
    for (int i = 0; i < slaNodes.length; ++i) {
      slas[i] = (Sla)slaNodes[i].getSlaBase();
    }
    try {
      return slaLocal.validateSlas(slas);
    }
    catch (SlaManagementException exception) {
      log.error(exception);
      return null;
    }
  }

}
