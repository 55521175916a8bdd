/*
 * Parses SLA provisioning XML through SAX callbacks and turns each object element into SLA create,
 * update, delete, activate, terminate, recycle, validate or search work against an SLA manager
 * service. Object, key and child element callbacks fill a shared working Sla (construct) and a
 * current SLAServiceTask, and every validation failure is recorded as a superclass service error
 * that stops that object from running. Creates run at once, while update, delete, activate,
 * terminate, recycle and validate tasks are queued in serviceTasks. executeServiceTasks runs the
 * queue in one batch after resolving every task's customer and name key to stored SLAs through
 * findObjectsByKeys. The queue is flushed when the service type changes, when 500 tasks are
 * waiting and when the requests end. Clause and threshold variable lists parsed for an update wait
 * in maps keyed by the working Sla until the batch applies them.
 */
package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.provision.core.ObjectNotFoundException;
import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.processor.XMLCreate;
import com.caldazo.provision.core.agent.processor.XMLDelete;
import com.caldazo.provision.core.agent.processor.XMLSearch;
import com.caldazo.provision.core.agent.processor.XMLSearchDelete;
import com.caldazo.provision.core.agent.processor.XMLUpdate;
import com.caldazo.provision.core.agent.search.SearchResponseManager;
import com.caldazo.provision.core.agent.service.SearchDeleteHolder;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.service.SearchUpdateHolder;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchHandler;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.service.schedule.service.spi.transfer.TimeInterval;
import com.caldazo.service.schedule.service.spi.transfer.TimePattern;
import com.caldazo.service.schedule.service.spi.util.InclusionStatus;
import com.caldazo.service.spi.registrar.SessionLocator;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.SlaProvisioningException;
import com.caldazo.slm.sla.common.provision.processor.AttributeMapper;
import com.caldazo.slm.sla.common.provision.processor.DateFormatter;
import com.caldazo.slm.sla.common.provision.processor.SlaBaseBroker;
import com.caldazo.slm.sla.common.provision.processor.XMLClause;
import com.caldazo.slm.sla.common.provision.processor.XMLClauseElement;
import com.caldazo.slm.sla.common.provision.processor.XMLClauses;
import com.caldazo.slm.sla.common.provision.processor.XMLCondition;
import com.caldazo.slm.sla.common.provision.processor.XMLDayPattern;
import com.caldazo.slm.sla.common.provision.processor.XMLDayPatternElement;
import com.caldazo.slm.sla.common.provision.processor.XMLDayPatternElements;
import com.caldazo.slm.sla.common.provision.processor.XMLResource;
import com.caldazo.slm.sla.common.provision.processor.XMLResourceGroup;
import com.caldazo.slm.sla.common.provision.processor.XMLRule;
import com.caldazo.slm.sla.common.provision.processor.XMLRules;
import com.caldazo.slm.sla.common.provision.processor.XMLSchedule;
import com.caldazo.slm.sla.common.provision.processor.XMLScheduleElement;
import com.caldazo.slm.sla.common.provision.processor.XMLSchedules;
import com.caldazo.slm.sla.common.provision.processor.XMLThresholdVar;
import com.caldazo.slm.sla.common.provision.processor.XMLThresholdVars;
import com.caldazo.slm.sla.common.provision.processor.XMLTimeInterval;
import com.caldazo.slm.sla.common.provision.processor.XMLTimeIntervals;
import com.caldazo.slm.sla.common.provision.processor.XMLTimePattern;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.Condition;
import com.caldazo.slm.sla.common.spi.transfer.ConditionType;
import com.caldazo.slm.sla.common.spi.transfer.Operand;
import com.caldazo.slm.sla.common.spi.transfer.Operator;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.spi.transfer.SlaResource;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdType;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException;
import com.caldazo.slm.sla.common.spi.util.clause.ClauseProvisioningHelper;
import com.caldazo.slm.sla.common.spi.util.clause.RollupDetails;
import com.caldazo.slm.sla.common.spi.util.clause.server.BackEndRollupDetails;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.Module;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.spi.session.KQIAggregationLocal;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.util.KQIAggregationException;
import com.caldazo.slm.sla.common.spi.util.kqimodel.KqiModelCache;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.provision.SLAServiceResponseGenerator;
import com.caldazo.slm.sla.slam.provision.SLAServiceTask;
import com.caldazo.slm.sla.slam.provision.search.SLASearchFactory;
import com.caldazo.slm.sla.slam.provision.service.SLAServices;
import com.caldazo.slm.sla.slam.service.PartyManager;
import com.caldazo.slm.sla.slam.service.SlaManagerRemote;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Period;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.ActionList;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.AlarmAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SnmpAction;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The SLA SERVICE Processor is responsible for creating SERVICE task objects and
 * requesting their creation, update, deletion and reading. This
 * Functionality is executed throughout the SAX call-backs. Where failures
 * occur, errors are logged so they can be used later on.
 */
public class SLAServiceProcessor extends AbstractServiceProcessor implements
		SlaBaseBroker {

	/**
	 * Batch size. Once this many tasks are queued, the execute methods and activateService run the
	 * whole queue. Example: the 500th queued delete triggers executeServiceTasks, and the queue is
	 * empty again afterwards.
	 */
	private static int TASK_LIMIT = 500;
	private static final CTLogger LOGGER = LoggingManager.getLogger(SLAServiceProcessor.class);
	
	/* Variables set by the Constructor */
	protected final SlaManagerRemote service;
	/**
	 * Tasks waiting for executeServiceTasks, in the order their objects finished.
	 * executeServiceTasks clears the list in its finally block, whether the batch succeeded or
	 * not.
	 */
	protected final List<SLAServiceTask> serviceTasks;

	/* Instance Variables */
	protected Sla construct = null;
	/**
	 * The task the callbacks are filling. While a batch runs, executeServiceTasks points this at
	 * the task being executed, so the not-found messages in deleteObject and the other executors
	 * name that task's key.
	 */
	protected SLAServiceTask serviceTask = null;

	/**
	 * Collects parameters in addSearchParameters and builds the handler in executeSearch. It is
	 * cleared after every search.
	 */
	private final SLASearchFactory searchFactory;

	/**
	 * Notification types accepted by actionStart. They are compared ignoring case.
	 */
	private static final String ALARM_ACTION = "alarm"; //$NON-NLS-1$
	private static final String SNMP_ACTION = "snmp";  //$NON-NLS-1$
	private static final String EMAIL_ACTION = "email";  //$NON-NLS-1$
	
	/**
	 * The action built between actionStart and actionEnd. Valid actions are collected in actions
	 * until actionsEnd puts them on construct.
	 */
	private SlaAction action = null;
	private List<SlaAction>	actions;
	
	/**
	 * Per-clause helper. It is created in clauseStart and dropped in clauseEnd, and it tracks
	 * nested clause elements and resource positions.
	 */
	private ClauseHandler clauseHandler = null;
	/**
	 * Schedule state is built across nested elements. schedulesStart makes the list, scheduleStart
	 * a schedule and scheduleElementStart an element with fresh day and time patterns. The end
	 * callbacks then attach each part to its parent.
	 */
	private ScheduleList scheduleList = null;
	private Schedule schedule = null;
	private ScheduleElement scheduleElement = null;
	private DayPattern dayPattern = null;
	private TimePattern timePattern = null;
	/**
	 * Clauses parsed under the current clauses element. For an update, clausesEnd stores the list
	 * in newClauses under the working Sla instead of adding it, and updateObject swaps the clauses
	 * in when the batch runs.
	 */
	private List<Clause> clauses;
	private Map<Sla,List<Clause>> newClauses;
	private Clause clause = null;
	private Rule rule = null;
	/**
	 * Threshold variables are deferred the same way as clauses. newThresholdVars holds the parsed
	 * list for each update construct until updateObject merges it. executeServiceTasks sets both
	 * maps to null after every batch.
	 */
	private List<ThresholdValue> thresholdVars;
	private Map<Sla,List<ThresholdValue>> newThresholdVars;
	/**
	 * Set when the current action, clause or rule fails validation. Child callbacks skip their
	 * work while it is set, and the matching end callback leaves the item out of its parent.
	 */
	private boolean invalidAction = false;
	private boolean invalidClause = false;
	private boolean invalidRule = false;
	
	/**
	 * Copy of the update object element's attributes. It is kept until keyStart has a complete key
	 * and can call constructUpdateObject with them.
	 */
	private Attributes updateAttributes = null;
	
	/**
	 * Adaptive aggregation function and temporal window names, mapped to module ids. The
	 * constructor fills them once, and conditionStart rejects a primary adaptive condition whose
	 * names are not in these maps.
	 */
	private Map<String,Integer> aggFunctionMap = new HashMap<String,Integer>();
	private Map<String,Integer> temporalWindowMap = new HashMap<String,Integer>();

	/**
	 * Rejects a null SLA manager, then loads the window type and aggregation function modules from
	 * the KQIAGG session. A lookup failure is only logged. Either map can then stay empty, and
	 * every primary adaptive condition would then fail its name check.
	 */
	public SLAServiceProcessor(ProvisioningRequest request, SlaManagerRemote service) {
		super(request);

		if (service == null) {
			throw new IllegalArgumentException("Null service specified"); //$NON-NLS-1$
		}
		this.service = service;
		serviceTasks = new ArrayList<SLAServiceTask>();
		// The search factory shares the SLA manager and the superclass response generator, so
		// search results are written through the same generator as the other services.
		searchFactory = new SLASearchFactory(service, super.generator);
		
		// Initialise the maps of the adaptive temporal window and aggregation function values.
		try {
			SessionLocator locator = SessionRegistrar.getSessionRegistrar();
			KQIAggregationLocal session = (KQIAggregationLocal) locator.lookupSession("KQIAGG", "default");
			Module[] modules = session.getWindowTypeModules();
			for (int i = 0; i < modules.length; i++) {
				temporalWindowMap.put(modules[i].getName(), modules[i].getId());
			}
			modules = session.getAggregationFunctionModules();
			for (int i = 0; i < modules.length; i++) {
				aggFunctionMap.put(modules[i].getName(), modules[i].getId());
			}
		} catch (KQIAggregationException kaex) {
			LOGGER.error(kaex);
		} catch (OMException omex) {
			LOGGER.error(omex);
		}
	}

	@Override
	protected void load() {
		// The superclass entries are loaded first. The SLA data element descriptors and then the
		// SLA service descriptors are appended to the same elements list.
		super.load();
		// SLA Types
		super.elements.add(new XMLSla());
		super.elements.add(new XMLContractualPeriod());
		super.elements.add(new XMLTrialPeriod());
		super.elements.add(new XMLActions());
		super.elements.add(new XMLAction());
		super.elements.add(new XMLContacts());
		super.elements.add(new XMLContact());
		super.elements.add(new XMLThresholdVars());
		super.elements.add(new XMLThresholdVar());
		super.elements.add(new XMLSchedules());
		super.elements.add(new XMLSchedule());
		super.elements.add(new XMLScheduleElement());
		super.elements.add(new XMLDayPattern());
		super.elements.add(new XMLDayPatternElements());
		super.elements.add(new XMLDayPatternElement());
		super.elements.add(new XMLTimePattern());
		super.elements.add(new XMLTimeIntervals());
		super.elements.add(new XMLTimeInterval());
		super.elements.add(new XMLClauses());
		super.elements.add(new XMLClause());
		super.elements.add(new XMLClauseElement());
		super.elements.add(new XMLResource());
		super.elements.add(new XMLResourceGroup());
		super.elements.add(new XMLRules());
		super.elements.add(new XMLRule());
		super.elements.add(new XMLCondition());

		// SLA Services
		super.elements.add(new XMLCreate(SLAServices.CREATE_SLA_SERVICE));
		super.elements.add(new XMLDelete(SLAServices.DELETE_SLA_SERVICE));
		super.elements.add(new XMLUpdate(SLAServices.UPDATE_SLA_SERVICE));
		super.elements.add(new XMLActivateSLA());
		super.elements.add(new XMLRecycleSLA());
		super.elements.add(new XMLValidateSLA());
		super.elements.add(new XMLTerminateSLA());
		super.elements.add(new XMLTerminateAllSLAs());
		super.elements.add(new XMLSearch(SLAServices.SEARCH_FOR_ALL_SLAS_SERVICE));
		super.elements.add(new XMLSearch(SLAServices.SEARCH_FOR_SLA_SERVICE));
		super.elements.add(new XMLSearch(SLAServices.SEARCH_FOR_SLAS_BY_CUSTOMER_SERVICE));
		super.elements.add(new XMLSearch(SLAServices.SEARCH_FOR_SLAS_BY_LIFECYCLE_SERVICE));
		super.elements.add(new XMLSearch(SLAServices.SEARCH_FOR_SLAS_BY_PERIOD_SERVICE));
		super.elements.add(new XMLSearch(SLAServices.SEARCH_FOR_SLAS_BY_PROVIDER_SERVICE));
		super.elements.add(new XMLSearch(SLAServices.SEARCH_FOR_SLAS_BY_PACKAGE_SERVICE));
		super.elements.add(new XMLSearchDelete(SLAServices.SEARCH_DELETE_SLA_SERVICE));
	}

	/**
	 * Supplies the SLA-specific generator. activateObject and validateObject cast
	 * getServiceResponseGenerator() to SLAServiceResponseGenerator to write validation results,
	 * and that cast depends on this method.
	 */
	protected ServiceResponseGenerator makeServiceResponseGenerator(
			SearchResponseManager searchManager) {
		return new SLAServiceResponseGenerator(searchManager);
	}

	@Override
	public void activateService(ProvisioningService aService,
			Attributes attributes) {
			
		// Queued tasks run before the superclass takes the new service, while super.service is
		// still the service they were queued under. deleteObject, activateObject and the other
		// executors write their responses against super.service. The size check also flushes a
		// full queue.
		if (super.service.getOrdinal() != aService.getOrdinal()
				|| serviceTasks.size() >= SLAServiceProcessor.TASK_LIMIT) {
			executeServiceTasks();
		}
		super.activateService(aService, attributes);
	}

	public void objectStart(Attributes attributes) {
		// Marks the callbacks as inside an object, clears the previous working Sla and starts a
		// new task for the current service ordinal. Only ordinal 0 builds a Sla here, from the
		// object attributes. Ordinals with no case start no new task.
		super.inContext = true;
		construct = null;
		switch (super.service.getOrdinal()) {
		case 0:
			serviceTask = new SLAServiceTask(super.service);
			construct = makeCreateObject(attributes);
			break;

		case 1:
		case 4:
			serviceTask = new SLAServiceTask(super.service);
			break;

		// makeUpdateObject always returns null. The real update construct is only built at the key
		// element, by constructUpdateObject, from the attributes of this element.
		case 2:
			serviceTask = new SLAServiceTask(super.service);
			construct = makeUpdateObject(attributes);
			serviceTask.setConstruct(construct);
			// A SAX parser may reuse the Attributes object after the callback returns, so a copy
			// is kept for the later keyStart call.
			updateAttributes = new AttributesImpl(attributes);
			break;

		case SLAServices.ACTIVATE_SLA_SERVICE_INT:
		case SLAServices.RECYCLE_SLA_SERVICE_INT:
		case SLAServices.VALIDATE_SLA_SERVICE_INT:
		case SLAServices.TERMINATE_SLA_SERVICE_INT:
		case SLAServices.TERMINATE_ALL_SLAS_SERVICE_INT:
			serviceTask = new SLAServiceTask(super.service);
			break;

		}
	}

	/**
	 * Only ordinal 4 queues its task here, through executeDelete. Clearing inContext makes the
	 * data element callbacks ignore everything until the next object starts.
	 */
	public void objectEnd() {
		switch (super.service.getOrdinal()) {

		case 4:
			executeDelete();
			break;

		}
		inContext = false;
	}

	/**
	 * Fills the current task's business key from the key element. Each failed check records a
	 * service error and returns, leaving the key incomplete. The execute method then finds the
	 * error and writes it instead of queuing the task.
	 */
	public void keyStart(Attributes attributes) {
		if (!super.inContext) {
			return;
		}

		String customer = null;
		String name = null;
		String lifecycleStr = null;
		Lifecycle lifecycle = null;
		
		switch (super.service.getOrdinal()) {
		case 0:
			// For a create, appendKeyToObject checks the key and writes it into the new Sla. It
			// also rejects a name that is already in use.
			appendKeyToObject(construct, attributes);
			break;

		case 1:
		case 2:
		case 4:
		case SLAServices.TERMINATE_SLA_SERVICE_INT:
		case SLAServices.VALIDATE_SLA_SERVICE_INT:
		case SLAServices.RECYCLE_SLA_SERVICE_INT:
			// Customer and name must both be non-blank. They are stored on the task untrimmed.
			customer = attributes.getValue("customer");
			if (customer == null || customer.trim().length() == 0) {
				super.addServiceError("Business Key error", new Exception(
						"No customer specified"));
				return;
			}
			serviceTask.setCustomer(customer);

			name = attributes.getValue("name");
			if (name == null || name.trim().length() == 0) {
				super.addServiceError("Business Key error", new Exception(
						"No name specified"));
				return;
			}
			serviceTask.setName(name);

			// The lifecycle is optional, but a value the mapper does not know is an error.
			// Example: with no lifecycle and versionNumber "3" the key passes the checks below.
			// With both absent, or both blank, it fails.
			lifecycleStr = attributes.getValue("lifecycle");
			if (lifecycleStr != null) {
				lifecycle = SLAAttributeMapper.getInstance().getLifecycle(lifecycleStr);
				if (lifecycle == null) {
					super.addServiceError("Business Key error", new Exception(
					"lifecycle is invalid"));
					return;
				}

				serviceTask.setLifecycle(lifecycle);
			}

			// A versionNumber that is present but blank is an error. Any other value is parsed as
			// an Integer.
			String versionNumberStr = attributes.getValue("versionNumber");
			if (versionNumberStr != null) {
				if (versionNumberStr.trim().length() == 0) {
					super.addServiceError("Business Key error", new Exception(
					"versionNumber is invalid"));
					return;
				}
				Integer versionNumber = new Integer(versionNumberStr);
				serviceTask.setVersionNumber(versionNumber);
			}

			// At least one of the two must be given, so findObjectsByKeys narrows its search
			// beyond customer and name.
			if ((lifecycleStr == null || lifecycleStr.trim().length() == 0)
					&& (versionNumberStr == null || versionNumberStr.trim()
							.length() == 0)) {
				super.addServiceError("Business Key error", new Exception(
				"At least one of lifecycle or versionNumber must be specified"));
				return;
			}

			// The stored SLA can be looked up only once the key is complete, so the update
			// construct is built here from the attributes saved in objectStart.
			// constructUpdateObject also sets construct, which the period, action, schedule,
			// clause and threshold callbacks then fill.
			if (super.service.getOrdinal() == 2) {
				serviceTask.setConstruct(constructUpdateObject(updateAttributes));
			}
			break;

		// Activation needs only customer and name. Lifecycle and version stay unset, so
		// findObjectsByKeys searches every lifecycle and version, and the task's entity key ends
		// up on the last match returned.
		case SLAServices.ACTIVATE_SLA_SERVICE_INT:
			customer = attributes.getValue("customer");
			if (customer == null || customer.trim().length() == 0) {
				super.addServiceError("Business Key error", new Exception(
						"No customer specified"));
				return;
			}
			serviceTask.setCustomer(customer);

			name = attributes.getValue("name");
			if (name == null || name.trim().length() == 0) {
				super.addServiceError("Business Key error", new Exception(
						"No name specified"));
				return;
			}
			serviceTask.setName(name);
			break;
		}
	}

	/**
	 * Builds a new maximum-view Sla with the requesting user as creator and checks the object
	 * attributes. The first failed check skips the rest and records a "Create Draft Error", but
	 * the partly filled draft is still returned. Limits are description 1 to 1024 characters if
	 * present, package 1 to 32 if present, serviceName required at 1 to 128, and supplier required
	 * and non-empty.
	 */
	protected Sla makeCreateObject(Attributes attributes) {

		Sla draft = null; // Local Only.
		try {

			// Attempt to instantiate the SLA Construct.
			// Populate and validate what is available, and leave
			// what is not leave for the Key to figure out.

			draft = new Sla(SlaView.VIEW_MAXIMUM);
			draft.setCreator(super.request.getUserName());

			// set the description. Must have an x char entry if present.
			String description = attributes.getValue("description");
			if (description != null
					&& (description.length() == 0 || description.length() > 1024)) {
				throw new Exception("The SLA description must be greater "
						+ "than 0 and less than 1025 characters long.");
			}
			draft.setDescription(description);

			// set the SLA Package name. Must have an x char entry if present.
			String packageName = attributes.getValue("package");
			if (packageName != null
					&& (packageName.length() == 0 || packageName.length() > 32)) {
				throw new Exception("The SLA package name must be greater "
						+ "than 0 and less than 32 characters long.");
			}
			draft.setPackageName(packageName);

			// Ensure the Service name is of valid length.
			String serviceName = attributes.getValue("serviceName");
			if (serviceName == null || serviceName.length() == 0
					|| serviceName.length() > 128) {
				throw new Exception("The SLA service name must be specified and"
						+ " must greater than 0 and less than 129 "
						+ "characters long.");
			}
			draft.setServiceName(serviceName);

			// Ensure the Supplier is specified.
			String supplier = attributes.getValue("supplier");
			if (supplier == null || supplier.length() == 0) {
				throw new Exception("A valid SLA supplier must be specified.");
			}
			draft.setSupplier(supplier);

		} catch (Exception e) {
			super.addServiceError("Create Draft Error", e);
		}
		return draft;

	}

	/**
	 * Always null for updates. The real construct needs the key, so keyStart builds it through
	 * constructUpdateObject.
	 */
	protected Sla makeUpdateObject(Attributes attributes) {
		return null;
	}

	/**
	 * Resolves the SLA identified by the current service task and builds a
	 * copy of it carrying the updated attribute values.
	 */
	@SuppressWarnings("unchecked")
	private Sla constructUpdateObject(Attributes attributes) {

		// Cleared first, so a failed lookup makes this method return null.
		construct = null;

		try {

			// Make sure the resolved Sla exists.
			List task = new ArrayList(1);
			task.add(serviceTask);
			// Looks up the current task's key alone. An empty result is reported as an update
			// error.
			Map slas = findObjectsByKeys(task);
			if (slas.isEmpty()) {
				throw new Exception("Unabled to find any matching SLAs.");
			}

			Sla old = null;

			// When several SLAs match, the last value the map's iterator returns is used. With a
			// single match, that match is the one used.
			Collection c = slas.values();
			Iterator it = c.iterator();
			while (it.hasNext()) {
				old = (Sla) it.next();
			}

			// The attribute changes are applied to a clone that carries the stored SLA's entity
			// key, id and version fields.
			construct = cloneSla(old);

			// Ensure the Package Name is of valid length.
			String packageName = attributes.getValue("package");
			if (packageName != null
					&& (packageName.length() == 0 || packageName.length() > 32)) {
				throw new Exception("\tThe SLA package name must be greater "
						+ "than 0 and less than 32 characters long.");
			}

			construct.setPackageName(packageName);

			// Set the Description. Must have an x char entry if present.
			String description = attributes.getValue("description");
			if (description != null
					&& (description.length() == 0 || description.length() > 1024)) {
				throw new Exception("The SLA description must be greater "
						+ "than 0 and less than 1024 characters long.");
			}

			construct.setDescription(description);

			// Ensure the Service Name is of valid length.
			String serviceName = attributes.getValue("serviceName");
			if (serviceName != null
					&& (serviceName.length() == 0 || serviceName.length() > 128)) {
				throw new Exception("The SLA service name must be greater "
						+ "than 0 and less than 128 characters long.");
			}

			construct.setServiceName(serviceName);

			// the activate flag.
            boolean updateNow = Boolean.valueOf(
                    attributes.getValue("activate")).booleanValue();

            serviceTask.setUpdateImmediately(updateNow);

			// set the modify reason
			String modifyReason = attributes.getValue("modifyReason");

			// A modify reason is optional but must be 1 to 1024 characters when present. The
			// modifier is always the requesting user.
			if (modifyReason != null
					&& (modifyReason.length() == 0 || modifyReason.length() > 1024)) {
				throw new Exception("The modify reason must be greater "
						+ "than 0 and less than 1024 characters long.");
			}
			construct.setModifyReason(modifyReason);

			// set the modifier
            construct.setModifier(super.request.getUserName());

		} catch (Exception e) {
			super.addServiceError("Update Error", e);
		}

		return construct;

	}

	/**
	 * Copies the old SLA's identity, version fields, lifecycle, parties, periods, text fields and
	 * schedule list onto a new Sla. It then adds each action from the list copyShallow returns,
	 * each clause and each threshold variable. The update callbacks and updateObject later edit
	 * this clone, replacing whatever the XML supplies.
	 */
	private Sla cloneSla(Sla old) {
		Sla clone = new Sla(new SlaView(7));

		// Apply the values of the old Sla to the clone Sla.
		clone.setEntityKey(old.getEntityKey());
		clone.setId(old.getId());
		clone.setVersionId(old.getVersionId());
		clone.setVersionCounter(old.getVersionCounter());
		clone.setLifecycle(old.getLifecycle());

		clone.setCreateTime(old.getCreateTime());

		clone.setCreator(old.getCreator());
		clone.setSourceEntity(old.getSourceEntity());
		clone.setName(old.getName());
		clone.setCustomer(old.getCustomer());
		clone.setSupplier(old.getSupplier());

		clone.setContractualPeriod(old.getContractualPeriod());
		clone.setTrialPeriod(old.getTrialPeriod());
		clone.setDescription(old.getDescription());
		clone.setServiceName(old.getServiceName());
		clone.setPackageName(old.getPackageName());
		clone.setModifier(old.getModifier());
		clone.setModifyReason(old.getModifyReason());
		clone.setSchedule(old.getScheduleList());

		ActionList oldActions = old.getActionList().copyShallow();
		Iterator it = oldActions.iterator();
		while (it.hasNext()) {
			clone.addAction((SlaAction) it.next());
		}

		List oldList = old.getClauses();
		it = oldList.iterator();
		Clause c;
		while (it.hasNext()) {
			c = (Clause) it.next();
			clone.addClause(c);
		}

		oldList = old.getThresholdVariables();
		it = oldList.iterator();
		ThresholdValue tv;
		while (it.hasNext()) {
			tv = (ThresholdValue) it.next();
			clone.addThresholdVar(tv);
		}

		return clone;

	}

	/**
	 * A bad search parameter is recorded as a service error. executeSearch then writes the errors
	 * instead of searching.
	 */
	public void addSearchParameters(SearchService searchService,
			Attributes attributes) {
		try {
			searchFactory.addSearchParameters(attributes);
		} catch (Exception exception) {
			super.addServiceError("Search Parameter Error", exception);
		}
	}

	@Override
	public void requestsEnd() {
		executeServiceTasks();
		super.requestsEnd();
	}

	@SuppressWarnings("unchecked")
	public void executeServiceTasks() {
		if (serviceTasks.size() == 0) {
			return;
		}

		int size = serviceTasks.size();
		int index = 0;

		try {

			SLAServiceTask task = null;

			Map resolvedSlas = findObjectsByKeys(serviceTasks);

			for (index = 0; index < size; index++) {
				task = serviceTasks.get(index);
				serviceTask = task;

				Sla original = (Sla) resolvedSlas.get(task.getEntityKey());

				switch (task.getServiceType()) {

				case 2:
					updateObject(task, original);
					break;

				case 1:
				case 4:
					deleteObject(original);
					break;

				case SLAServices.ACTIVATE_SLA_SERVICE_INT:
					activateObject(original);
					break;

				case SLAServices.TERMINATE_SLA_SERVICE_INT:
					terminateObject(original);
					break;
					
				case SLAServices.TERMINATE_ALL_SLAS_SERVICE_INT:
					terminateAllSLAs();
					// Returning here ends the batch. The finally block still clears the queue and
					// both pending maps.
					return;

				case SLAServices.RECYCLE_SLA_SERVICE_INT:
					recycleObject(original);
					break;

				case SLAServices.VALIDATE_SLA_SERVICE_INT:
					validateObject(original);
					break;

				}
			}
		} catch (Exception exception) {
			// Reached when findObjectsByKeys throws, for example on a missing customer, or when
			// terminateAllSLAs throws. index still points at the task being run, or at 0 if the
			// lookup threw. Example: with 10 queued tasks and a failed lookup, all 10 receive
			// "Service Execution Error".
			exception.printStackTrace();
			// Add the Error to all Service Tasks that have
			// remained unexecuted to indicated the failure.
			SLAServiceTask task = null;
			for (int i = index; i < size; i++) {
				task = serviceTasks.get(i);
				super.generator.writeFailureResponse(task.getService(),
						"Service Execution Error", exception);
			}

			super.terminateOnPolicy();
		} finally {
			// Clearing in finally means a failed batch never leaves tasks behind to run again in
			// the next batch.
			serviceTasks.clear();
			// Clear the newClauses Map after each executeServiceTasks call.
			newThresholdVars = null;
			newClauses = null;
		}

	}
	
	/**
	 * Creates run immediately rather than being queued. If the object recorded errors, those are
	 * written instead. Otherwise construct is imported and the created SLA goes into the success
	 * response. reset() runs on every path, including the early return.
	 */
	public void executeCreate() {
		try {

			if (super.hasServiceErrors()) {
				writeServiceErrors(construct);
				return;
			}

			Sla created = service.importSla(construct, null);
			super.generator.writeSuccessResponse(super.service, created);

		} catch (Exception exception) {
			super.generator.writeFailureResponse(super.service, construct,
					"Object Creation Error", exception);
			exception.printStackTrace();
			super.terminateOnPolicy();
		} finally {
			reset();
		}
	}

	/**
	 * Queues the task built in objectStart and keyStart. An object with recorded errors is
	 * reported at once and never queued. Reaching TASK_LIMIT runs the batch straight away.
	 */
	public void executeUpdate() {
		if (super.hasServiceErrors()) {
			writeServiceErrors(construct);
			return;
		}

		serviceTasks.add(serviceTask);

		if (serviceTasks.size() >= SLAServiceProcessor.TASK_LIMIT) {
			executeServiceTasks();
		}
	}

	/**
	 * Called from objectEnd for ordinal 4. It queues the task the same way as executeUpdate.
	 */
	public void executeDelete() {
		if (super.hasServiceErrors()) {
			writeServiceErrors(construct);

			return;
		}

		serviceTasks.add(serviceTask);
		if (serviceTasks.size() >= SLAServiceProcessor.TASK_LIMIT) {
			executeServiceTasks();
		}
	}

	/**
	 * Queues an activation task. activateObject runs it later with the SLA the key resolves to.
	 */
	public void executeActivate() {
		if (super.hasServiceErrors()) {
			writeServiceErrors(construct);

			return;
		}

		serviceTasks.add(serviceTask);
		if (serviceTasks.size() >= SLAServiceProcessor.TASK_LIMIT) {
			executeServiceTasks();
		}
	}

	/**
	 * Queues a termination task for the SLA matching customer, name and lifecycle or version.
	 */
	public void executeTerminate() {
		if (super.hasServiceErrors()) {
			writeServiceErrors(construct);

			return;
		}

		serviceTasks.add(serviceTask);
		if (serviceTasks.size() >= SLAServiceProcessor.TASK_LIMIT) {
			executeServiceTasks();
		}
	}

	/**
	 * The queued task carries no key. findObjectsByKeys skips it, and executeServiceTasks calls
	 * terminateAllSLAs when it reaches the task.
	 */
	public void executeTerminateAllSLAs() {
		if (super.hasServiceErrors()) {
			writeServiceErrors(construct);

			return;
		}

		serviceTasks.add(serviceTask);
		if (serviceTasks.size() >= SLAServiceProcessor.TASK_LIMIT) {
			executeServiceTasks();
		}
	}
	
	/**
	 * Queues a recycle task. recycleObject reports failures with the version counter of the
	 * resolved SLA.
	 */
	public void executeRecycle() {
		if (super.hasServiceErrors()) {
			writeServiceErrors(construct);

			return;
		}

		serviceTasks.add(serviceTask);
		if (serviceTasks.size() >= SLAServiceProcessor.TASK_LIMIT) {
			executeServiceTasks();
		}
	}

	/**
	 * Queues a validation task. validateObject writes one response per validation result.
	 */
	public void executeValidate() {
		if (super.hasServiceErrors()) {
			writeServiceErrors(construct);

			return;
		}

		serviceTasks.add(serviceTask);
		if (serviceTasks.size() >= SLAServiceProcessor.TASK_LIMIT) {
			executeServiceTasks();
		}
	}
	
	/**
	 * Executes a search by creating the various components required to carry out
	 * a search for as defined in the search parameters and populates the search
	 * response object with the results.
	 */
	public void executeSearch() {
		
		// Errors from addSearchParameters stop the search before any handler is built.
		if (super.hasServiceErrors()) {
			writeServiceErrors();
			return;
		}
		try {
			// The factory needs the active search service to choose the handler that
			// getSearchHandler returns.
			searchFactory.setSearchService((SearchService) super.service);
			ServiceSearchHandler handler = searchFactory.getSearchHandler();
			handler.execute(super.searchId);
		} catch (Exception exception) {
			super.generator.writeSearchFailure(super.service, super.searchId,
					"Search Execution Error", exception);
			super.terminateOnPolicy();
		} finally {
			// Clearing here stops one search's parameters from carrying over into the next search.
			searchFactory.clear();
		}
	}

	/**
	 * Deletes an SLA.
	 * 
	 * @param sla
	 */
	public void deleteObject(Sla sla) {

		// An unresolved SLA is reported without calling the service. The message names
		// serviceTask, the task executeServiceTasks is running.
		if (sla == null) {
			Object [] array = { serviceTask.getName() };
			ObjectNotFoundException exception = new ObjectNotFoundException(LOGGER.error(509, array));

			if (super.service.getOrdinal() == 1) {
				super.generator.writeFailureResponse(super.service,
						"Object Deletion Error", exception);
			} else {
				SearchDeleteHolder holder = new SearchDeleteHolder("Object Deletion Error",exception);
				super.searchDeleteHolders.addSearchDeleteHolder(false, holder);
			}
			super.terminateOnPolicy();
			return;
		}

		// Ordinal 1 answers directly through the generator. Any other ordinal collects the result
		// in searchDeleteHolders, flagged true on success.
		try {
			service.deleteSla(sla);

			if (super.service.getOrdinal() == 1) {
				super.generator.writeSuccessResponse(super.service, sla);
			} else {
				SearchDeleteHolder holder = new SearchDeleteHolder(sla);
				super.searchDeleteHolders.addSearchDeleteHolder(true, holder);
			}

		} catch (Exception exception) {
			// The failure is routed the same way as success, with the SLA, the message and the
			// exception.
			if (super.service.getOrdinal() == 1) {
				super.generator.writeFailureResponse(super.service, sla,
						"Object Deletion Error", exception);
			} else {
				SearchDeleteHolder holder = new SearchDeleteHolder(sla,
						"Object Deletion Error", exception);
				super.searchDeleteHolders.addSearchDeleteHolder(false, holder);
			}
			super.terminateOnPolicy();
		}
	}

	/**
	 * Activates an SLA
	 */
	public void activateObject(Sla sla) {
		// Ensure the sla was resolved
		if (sla == null) {
			// The not-found message comes from LOGGER.error with code 509 and the task name. The
			// response text also names the task's customer and name, because there is no SLA to
			// read them from.
			Object [] array = { serviceTask.getName() };
			ObjectNotFoundException exception = new ObjectNotFoundException(LOGGER.error(509, array));
			super.generator.writeFailureResponse(super.service,
							"SLA Activation Error (customer=" + //$NON-NLS-1$
							serviceTask.getCustomer() + //$NON-NLS-1$
							", name=" + //$NON-NLS-1$
							serviceTask.getName() + //$NON-NLS-1$
							")", exception); //$NON-NLS-1$
			super.terminateOnPolicy();

			return;
		}
		try {
			// Try to activate the SLA
			service.activateSla(sla.getEntityKey(), null);

			// Write a success response
			super.generator.writeSuccessResponse(super.service, sla);
		} catch (ValidationException ve) { // Validation failed...need to print
											    // validation errors
		    SLAServiceResponseGenerator responseGenerator = (SLAServiceResponseGenerator) getServiceResponseGenerator();
			// Validation failures are caught before the general Exception, so the response can
			// carry the SlaValidationResult from the exception.
			responseGenerator.writeActivateSLAFailure(super.service,
								sla,
								ve.getValidationResult(), 
								"SLA Activation Error (customer=" + //$NON-NLS-1$
								sla.getCustomer() + //$NON-NLS-1$
								", name=" + //$NON-NLS-1$
								sla.getName() + //$NON-NLS-1$
								")", //$NON-NLS-1$
								ve);
			super.terminateOnPolicy();

		} catch (Exception ex) {
			// Any other activation failure is logged and written as a plain failure response.
			LOGGER.error(ex);
			generator.writeFailureResponse(super.service, sla, 
								"SLA Activation Error (customer=" + //$NON-NLS-1$
								sla.getCustomer() + //$NON-NLS-1$
								", name=" + //$NON-NLS-1$
								sla.getName() + //$NON-NLS-1$
								")", //$NON-NLS-1$
								ex);
			super.terminateOnPolicy();
		}
	}
	
	/**
	 * Terminates an SLA
	 */
	public void terminateObject(Sla sla) {
		// Ensure the sla was resolved
		if (sla == null) {
			// The not-found message adds the task's lifecycle, which may be null when the key used
			// only a version number.
			Object [] array = { serviceTask.getName() };
			ObjectNotFoundException exception = new ObjectNotFoundException(LOGGER.error(509, array));
			super.generator.writeFailureResponse(super.service,
							"SLA Termination Error (customer=" + //$NON-NLS-1$
							serviceTask.getCustomer() + //$NON-NLS-1$
							", name=" + //$NON-NLS-1$
							serviceTask.getName() + //$NON-NLS-1$
							", lifecycle = " + //$NON-NLS-1$
							serviceTask.getLifecycle() + ")", //$NON-NLS-1$
							 exception);
			super.terminateOnPolicy();

			return;
		}
		try {
			// Try to terminate the SLA
			EntityKey[] keys = new EntityKey[1];
			// terminateSlas takes an array. This one-element array terminates only the resolved
			// SLA.
			keys[0] = sla.getEntityKey();
			service.terminateSlas(keys, null);

			// Write a success response
			super.generator.writeSuccessResponse(super.service, sla);


		} catch (Exception e) {
			super.generator.writeFailureResponse(super.service,
						sla,
						"SLA Termination Error (customer=" + //$NON-NLS-1$
						sla.getCustomer() + //$NON-NLS-1$
						", name=" + //$NON-NLS-1$
						sla.getName() + //$NON-NLS-1$
						", lifecycle = " + //$NON-NLS-1$
						sla.getLifecycle() + ")", //$NON-NLS-1$
						e);
			super.terminateOnPolicy();
		}
	}
	
	/**
	 * Pages through every SLA in the five lifecycles added to the scope, 20 at a time. All matches
	 * are collected first, and terminateObject is then called for each one, so every SLA gets its
	 * own success or failure response. A SlaManagementException from the search is rethrown as a
	 * plain Exception, which executeServiceTasks reports against the remaining tasks.
	 */
	public void terminateAllSLAs() throws Exception {
	    List<Sla> resolvedSlas = new ArrayList<Sla>();

        // 1) Search the SLA Catalog
        // Get a list of the SLAs in the required states
        LifecycleScope lifeScope = new LifecycleScope();
        lifeScope.add(Lifecycle.TPENDING);
        lifeScope.add(Lifecycle.PENDING);
        lifeScope.add(Lifecycle.TMONITORED);
        lifeScope.add(Lifecycle.MONITORED);
        // Allow to re-terminate SLAs that are in 'TERMINATING' state
        lifeScope.add(Lifecycle.TERMINATING);

        List<FilterItem> filterItems = new ArrayList<FilterItem>();
        // No criteria are added to the one FilterItem, so the lifecycle scope is the only
        // restriction set here.
        filterItems.add(new FilterItem());
        SlaFilter filter = new SlaFilter(lifeScope, filterItems);
        
        EntityValueIterator iterator = null;
        
        try {
        	iterator = service.getSlas(filter, SlaView.VIEW_MAXIMUM, null);
        	
        	EntityValue[] entities = iterator.getNext(20);
            
            // The loop ends when getNext returns an empty array.
            while (entities.length > 0) {
                for (int j = 0; j < entities.length; j++) {
                    Sla sla = (Sla) entities[j];
                    resolvedSlas.add(sla);
                }
                entities = iterator.getNext(20);
            }
            
            for (int i=0; i< resolvedSlas.size(); i++) {
            	terminateObject(resolvedSlas.get(i));
            }

        } catch (SlaManagementException sme) {
            throw new Exception(sme);
        } finally {
            // The iterator should always be released; release failures are only logged.
            if(iterator != null){
                try {
                    iterator.release();
                } catch (Exception e) {
                    LOGGER.error(e);
                }
            }
        }
		
	}

	/**
	 * Recycles an SLA
	 */
	public void recycleObject(Sla sla) {
		// Ensure the sla was resolved
		if (sla == null) {
			// The not-found message includes the task's requested version number, which is null
			// when the key gave only a lifecycle.
			Object [] array = { serviceTask.getName() };
			ObjectNotFoundException exception = new ObjectNotFoundException(LOGGER.error(509, array));
			super.generator.writeFailureResponse(super.service,
							"SLA Recycle Error (customer=" + //$NON-NLS-1$
							serviceTask.getCustomer() + //$NON-NLS-1$
							", name=" + //$NON-NLS-1$
							serviceTask.getName() + //$NON-NLS-1$
							", version = " + //$NON-NLS-1$
							serviceTask.getVersionNumber() + ")", //$NON-NLS-1$
							exception);
			super.terminateOnPolicy();

			return;
		}
		// recycleSla takes the whole resolved Sla, not just its key.
		try {
			// Try to recycle the SLA
			service.recycleSla(sla, null);

			// Write a success response
			super.generator.writeSuccessResponse(super.service, sla);

		} catch (Exception e) {
		    LOGGER.error(e);
			super.generator.writeFailureResponse(super.service,
						sla,
						"SLA Recycle Error (customer=" + //$NON-NLS-1$
						sla.getCustomer() + //$NON-NLS-1$
						", name=" + //$NON-NLS-1$
						sla.getName() + //$NON-NLS-1$
						", version = " + //$NON-NLS-1$
						sla.getVersionCounter() + ")", //$NON-NLS-1$
						e);
			super.terminateOnPolicy();
		}
	}

	/**
	 * Validates an SLA
	 */
	public void validateObject(Sla sla) {
		// Ensure the sla was resolved
		if (sla == null) {
			Object [] array = { serviceTask.getName() };
			ObjectNotFoundException exception = new ObjectNotFoundException(LOGGER.error(509, array));
			super.generator.writeFailureResponse(super.service,
							"SLA Validation Error (customer=" + //$NON-NLS-1$
                            serviceTask.getCustomer() + //$NON-NLS-1$
							", name=" + //$NON-NLS-1$
                            serviceTask.getName() + //$NON-NLS-1$
							", lifecycle=" + //$NON-NLS-1$
							serviceTask.getLifecycle() + ", version=" + serviceTask.getVersionNumber() + ")", //$NON-NLS-1$
							 exception);
			
			super.terminateOnPolicy();

			return;
		}
		try {
		    // validateSlas takes an array and returns a list. One response is written per result,
		    // so an empty list writes no response.
		    Sla[] slas = {sla};
			// Try to validate the SLA
			List validationResults = service.validateSlas(slas, null);

			Iterator it = validationResults.iterator();

			SlaValidationResult result;
			while (it.hasNext()) {
				result = (SlaValidationResult) it.next();
				SLAServiceResponseGenerator responseGenerator = (SLAServiceResponseGenerator) getServiceResponseGenerator();
				responseGenerator.writeValidateSLAResponse(super.service, sla,
						result);
			}
		} catch (Exception e) {
			super.generator.writeFailureResponse(super.service, sla,
						"SLA Validation Error (customer=" + //$NON-NLS-1$
						sla.getCustomer() + //$NON-NLS-1$
						", name=" + //$NON-NLS-1$
						sla.getName() + //$NON-NLS-1$
						", lifecycle=" + //$NON-NLS-1$
						sla.getLifecycle() + ")", //$NON-NLS-1$
						e);
			super.terminateOnPolicy();
		}
	}

	/**
	 * Updates an object with the new Object descriptor provided through the
	 * service task.
	 * 
	 * @param task
	 *            the Object Descriptor reference for the update.
	 * @param original
	 *            The resolved object to make the update to.
	 */
	public void updateObject(SLAServiceTask task, Sla original) {

		// The construct comes from the task, not from the construct field. Batches run after
		// parsing, when the field holds whatever object was parsed last.
		Sla constructed = task.getConstruct();
		// This local service shadows the SLA manager field, so the manager calls below go through
		// this.service.
		ProvisioningService service = task.getService();

		// Ensure the sla was resolved
		if (original == null) {
			ObjectNotFoundException exception = new ObjectNotFoundException(
					"Unable to resolve Sla");

			// Ordinal 2 answers directly. Any other ordinal records the result in
			// searchUpdateHolders with a success flag.
			if (service.getOrdinal() == 2) {
				super.generator.writeFailureResponse(service,
						"Object Update Error", exception);
			} else {
				SearchUpdateHolder holder = new SearchUpdateHolder(
						"Object Update Error", exception);
				super.searchUpdateHolders.addSearchUpdateHolder(false, holder);
			}
			super.terminateOnPolicy();
			return;
		}

		try {

			// When new clauses were supplied, remove the existing clauses
			// and add the new ones; nothing is stored before the final update.
			if (newClauses != null) {
				// The lists are found by the construct this element parsed into, which is the same
				// object clausesEnd and thresholdVarsEnd stored them under.
				List<Clause> clauses = newClauses.get(constructed);
				if (clauses != null) {
					// The old clauses are walked on a copy while removeClause changes the Sla.
					List<Clause> oldClauses = new ArrayList<Clause>(constructed
							.getClauses());
					Iterator<Clause> cit = oldClauses.iterator();
					while (cit.hasNext()) {
						Clause c = cit.next();
						constructed.removeClause(c);
					}
					// The new clauses are stored by the final update below, so a failed threshold
					// variable check leaves the stored SLA as it was.
					cit = clauses.iterator();
					while (cit.hasNext()) {
						Clause c = cit.next();
						constructed.addClause(c);
					}
					// The entry is removed once applied, so the map stops holding this construct.
					newClauses.remove(task.getConstruct());
				}
			}

			// Threshold variables are merged separately: existing ones are
			// updated, new ones created and the remaining ones deleted.
			if (newThresholdVars != null) {
				// Example: the stored variables are a and b, and the XML supplies a and c. a is
				// found by name, taken out of existingVars and updated in place. c is created. b
				// is left in existingVars and deleted. If b is still used by a clause rule,
				// deleteThresholdVar returns those rules and the update fails before anything is
				// stored.
				ArrayList<ThresholdValue> existingVars = new ArrayList<ThresholdValue>(constructed.getThresholdVariables());
				List<ThresholdValue> newVars = newThresholdVars.get(task.getConstruct());
				if (newVars != null) {
					Iterator<ThresholdValue> itv = newVars.iterator();
					while (itv.hasNext()) {
						ThresholdValue tv = itv.next();
						ThresholdValue existing = constructed.getThreshVarValue(tv.getName());
						if (existing != null) {
							// update
						    existingVars.remove(existing);
							existing.setDescription(tv.getDescription());
							existing.setUnit(tv.getUnit());
							existing.setValue(tv.getValue());
						} else {
							// new var
							constructed.createThresholdVar(tv);
						}
					}

					if (existingVars.size() > 0) {
					    List<ThresholdValue> deletedThresholdVars = new ArrayList<ThresholdValue>(existingVars);
	                    for (int i=0; i<deletedThresholdVars.size(); i++) {
	                        String name = deletedThresholdVars.get(i).getName();
	                        List conflictingRules = constructed.deleteThresholdVar(name);   
	                        if (conflictingRules != null && !conflictingRules.isEmpty()) {
	                            throw new Exception("Unabled to delete threshold variable "+name+".  It is in use by one or more Clause rules");
	                        }
	                    }
					}
					newThresholdVars.remove(task.getConstruct());
				}
			}
            
            Sla finalUpdate = null;
            // The result of updateAndActivateSla is not kept, so the response reports the
            // submitted construct. Otherwise the SLA returned by updateSla is reported.
            if (task.isUpdateImmediately()) {
                this.service.updateAndActivateSla(constructed, null);
                finalUpdate = constructed;
            }
            else {
                finalUpdate = this.service.updateSla(constructed, null);
            }

			if (service.getOrdinal() == 2) {
				super.generator.writeSuccessResponse(service, original,
						finalUpdate);
			} else {
				SearchUpdateHolder holder = new SearchUpdateHolder(original, finalUpdate);
				super.searchUpdateHolders.addSearchUpdateHolder(true, holder);
			}

		}
		// If an exception occurrs in the update, report that as the failure
		// reason.
		catch (Exception exception) {
			// The failure response carries both the stored SLA and the attempted construct.
			if (service.getOrdinal() == 2) {
				super.generator.writeUpdateFailure(service, original,
						constructed, "Object Update Error", exception);
			} else {
				SearchUpdateHolder holder = new SearchUpdateHolder(original, constructed,
						"Object Update Error", exception);
				super.searchUpdateHolders.addSearchUpdateHolder(false, holder);
			}
			super.terminateOnPolicy();
		}
	}

	/**
	 * Resolves the keys of a set of service tasks into the matching SLAs.
	 * 
	 * @param services
	 *            A list of service tasks with all mandatory keys correctly
	 *            set.
	 * @return The resolved Sla objects in a map, indexed by entity key.
	 * @throws Exception
	 *             if a key is incomplete or the lookup fails
	 */
	@SuppressWarnings("unchecked")
	protected Map findObjectsByKeys(List services) throws Exception {
		// Each task's key becomes its own filtered search. Matches go into one map keyed by entity
		// key, so an SLA matched by two tasks appears only once. Terminate-all tasks carry no key
		// and are skipped.
		Map<EntityKey, Sla> resolvedSlas = new HashMap<EntityKey,Sla>();
			for (int i = 0; i < services.size(); i++) {
    			SLAServiceTask task = (SLAServiceTask) services.get(i);

                if (task.getServiceType() != SLAServices.TERMINATE_ALL_SLAS_SERVICE_INT) {
                    String customer = task.getCustomer();
                    // A missing customer or name aborts the whole lookup. Called from
                    // executeServiceTasks, this fails every task in the batch.
                    if (customer == null) {
                        throw new Exception(
    								"The SLA key must indicate the customer to which the SLA is associated.");
    					}
                    String name = task.getName();
                    if (name == null) {
                        throw new Exception("The SLA key must indicate the name of the SLA.");
    					}
    
                    Lifecycle lifecycle = task.getLifecycle();
                    Integer versionNumber = task.getVersionNumber();
    
                    SlaFilter filter = null;
    
                    List<FilterItem> filterItems = new ArrayList<FilterItem>(3);
    
                    FilterItem filterItem = new FilterItem();
                    LifecycleScope lifeScope = new LifecycleScope();
    
                    filterItem.addFilteringCriteria(
    						SlaFilter.SlaFilterCriteria.CUSTOMER_NAME, customer);
                    filterItem.addFilteringCriteria(
    						SlaFilter.SlaFilterCriteria.SLA_NAME, name);
    
                    // With no lifecycle, every lifecycle is searched. With no version, no version
                    // criterion is added. Example: customer "c", name "n", no lifecycle and
                    // version 2 give a wildcard scope plus customer, name and version criteria.
                    if (lifecycle == null) {
                        lifeScope.makeWildcard();
                    } else {
                        lifeScope.add(task.getLifecycle());
                    }
    
                    if (versionNumber != null) {
                        filterItem.addFilteringCriteria(
    							SlaFilter.SlaFilterCriteria.SLA_VERSION,
    							versionNumber);
                    }
    
                    filterItems.add(filterItem);
    
                    filter = new SlaFilter(lifeScope, filterItems);
    
                    EntityValueIterator iterator = null;
    
                    try {
                        iterator = service.getSlas(filter, SlaView.VIEW_MAXIMUM, null);
                        EntityValue[] entities = iterator.getNext(20);
    
                        while (entities.length > 0) {
                            for (int j = 0; j < entities.length; j++) {
                                Sla sla = (Sla) entities[j];
                                // Every match overwrites the task's entity key. A task that
                                // matches several SLAs keeps the key of the last one returned, and
                                // executeServiceTasks acts on that SLA.
                                task.setEntityKey(sla.getEntityKey());
                                resolvedSlas.put(sla.getEntityKey(), sla);
                            }
                            entities = iterator.getNext(20);
                        }
    
                    } catch (SlaManagementException sme) {
                        // Search failures from the manager are wrapped, so callers handle a single
                        // Exception type.
                        throw new Exception(sme);
                    } finally {
                        // The iterator should always be released; release
                        // failures are only logged.
                        if (iterator != null) {
                            try {
                                iterator.release();
                                filter = null;
                            } catch (Exception e) {
                                LOGGER.error(e);
                            }
                        }
                    }
                }

		}
			
		return resolvedSlas;

	}

	/**
	 * Appends the element descriptor on the xml structure to the object. The
	 * fields so prepared are validated before an attempt is made to persist the
	 * data.
	 * 
	 * @param object
	 *            the object to append these too.
	 * @param attributes
	 *            the element attributes to process.
	 */
	protected void appendKeyToObject(Sla object, Attributes attributes) {

		try {

			// The customer must be present and non-empty. It is then compared with the supplier
			// that makeCreateObject took from the object element.
			String customer = attributes.getValue("customer"); //$NON-NLS-1$
			if (customer == null) {
				throw new Exception(
						"An SLA customer name must be specified."); //$NON-NLS-1$
			}

			if (customer != null && customer.length() == 0) {
				throw new Exception(
						"The SLA customer name does not identify a valid party."); //$NON-NLS-1$
			}

			// Ensure the customer and supplier are not the same.
			String supplier = construct.getSupplier();
			if (supplier != null && customer != null && customer.equals(supplier)) {
				throw new Exception(
						"The customer and supplier cannot be the same Party."); //$NON-NLS-1$
			}

			object.setCustomer(customer);

			String name = attributes.getValue("name"); //$NON-NLS-1$
			if (name == null) {
				throw new Exception("An SLA name must be specified."); //$NON-NLS-1$
			}

			if (name != null) {
				if (name.length() == 0 || name.length() > 128) {
					throw new Exception(
							"An SLA name must be must be greater than 0 "
									+ "and less than 128 characters long."); //$NON-NLS-1$
				}

				// Every name character must be a letter, digit, whitespace, underscore or hyphen.
				// Example: "Gold SLA-1" passes, and "Gold.SLA" fails on the dot.
				for (int j = 0; j < name.length(); j++) {
					if (!(Character.isLetter(name.charAt(j)) || Character
							.isDigit(name.charAt(j))
							|| Character.isWhitespace(name.charAt(j))
							|| name.charAt(j) == '_' || name.charAt(j) == '-')) {
						throw new Exception(
								"An SLA name must be an alphanumeric string"); //$NON-NLS-1$
					}
				}
			}

			// The trimmed key is put on the task so the duplicate check can search for it. A
			// create task has no lifecycle or version, so an existing SLA with this customer and
			// name in any lifecycle or version blocks the create.
			serviceTask.setName(name.trim());
			serviceTask.setCustomer(customer.trim());

			List<SLAServiceTask> task = new ArrayList<SLAServiceTask>(1);
			task.add(serviceTask);
			Map<EntityKey, Sla> slas = findObjectsByKeys(task);

			if (slas.size() > 0) {
				throw new Exception("An SLA with that name already exists."); //$NON-NLS-1$
			}

			// The Sla keeps the name as written, untrimmed. The lifecycle defaults to
			// UNDER_DEFINITION, and an unknown lifecycle value falls back to that default without
			// an error.
			object.setName(attributes.getValue("name"));
			String lifecycleStr = attributes.getValue("lifecycle");
            Lifecycle lifecycle = Lifecycle.UNDER_DEFINITION;
            if (lifecycleStr != null) {
                Lifecycle lcycle = SLAAttributeMapper.getInstance().getLifecycle(lifecycleStr);
                if (lcycle != null) {
                    lifecycle = lcycle;
                }
            }
            object.setLifecycle(lifecycle);

		} catch (Exception exception) {
			super.addServiceError("Object Key Error", exception); //$NON-NLS-1$
		}
	}

	/**
	 * Clearing after writing keeps this object's errors from blocking the next object's execute
	 * call. terminateOnPolicy then applies the superclass termination policy.
	 */
	@Override
	protected void writeServiceErrors(Provisionable object) {

		super.writeServiceErrors(object);
		super.clearServiceErrors();
		super.terminateOnPolicy();
	}

	// *****************************************************************************
	// SlaBaseBroker Methods
	// *****************************************************************************

	public void contractualPeriodStart(Attributes attributes) {
		// Skipped outside an object or while search results are being read. Both dates go through
		// DateFormatter.parseDate, and an endDate of "Never" gives an end of 0.
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}

		String attr = null; // mutable string for assigning values
		try {
			// Get and validate the start date
			attr = attributes.getValue("startDate");

			if (attr == null || attr.length() == 0)
				throw new Exception(
						"The start of the Contractual Interval is not set correctly.");

			// Start date correct
			long start = DateFormatter.parseDate(attr);

			// Get and validate the end date
			attr = attributes.getValue("endDate");

			if (attr == null || attr.length() == 0)
				throw new Exception(
						"The end of the Contractual Interval is not set correctly.");

			long end = 0;
			if (attr.equals("Never"))
				end = 0;
			else
				end = DateFormatter.parseDate(attr);

			// Validate the period
			Period contractual = new Period(start, end);

			if (!contractual.isValid())
				throw new Exception(
						"The contractual period is incorrectly defined.");

			// Whichever period element comes second does the overlap check, because each one
			// compares itself only with the other period once that is already set.
			Period trial = construct.getTrialPeriod();

			// trial period start before contract period end
			if (trial != null && contractual.startsBeforeEndOf(trial))
				throw new Exception(
						"The start of the Contractual Interval must be after the end of the Trial Interval.");

			construct.setContractualPeriod(contractual);

		} catch (Exception e) {
			super.addServiceError(
					"Contractual Period Instantiation Error", e);
		}

	}
    
	public void trialPeriodStart(Attributes attributes) {
        // Same date rules as the contractual period. The overlap check runs here when the
        // contractual period was parsed first.
        if (!inContext || super.isReadingSearchResults()) {
            return;
        }

        String attr = null; // mutable string for assigning values
        try {
            // Get and validate the start date
            attr = attributes.getValue("startDate");

            if (attr == null || attr.length() == 0)
                throw new Exception(
						"The start of the Trial Interval is not set correctly.");

            // Start date correct
            long start = DateFormatter.parseDate(attr);

            // Get and validate the end date
            attr = attributes.getValue("endDate");

            if (attr == null || attr.length() == 0)
                throw new Exception(
						"The end of the Trial Interval is not set correctly.");

            long end = 0;
            if (attr.equals("Never"))
                end = 0;
            else
                end = DateFormatter.parseDate(attr);

            // Validate the period
            Period trial = new Period(start, end);

            if (!trial.isValid())
                throw new Exception(
						"The trial period is incorrectly defined.");

            Period contractual = construct.getContractualPeriod();

            // trial period start before contract period end
            if (contractual != null && contractual.startsBeforeEndOf(trial))
                throw new Exception(
						"The start of the Contractual Interval must be after " +
						"the end of the Trial Interval.");

            construct.setTrialPeriod(trial);

        } catch (Exception e) {
            super.addServiceError("Trial Period Instantiation Error", e);
        }

    }

	public void actionsStart(Attributes attributes) {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		
		// A fresh list for each actions element. Actions from the stored or draft SLA are not in
		// it.
		actions = new ArrayList<SlaAction>();
	}
	
	public void actionsEnd() {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
	
		// Clear any existing actions from the SLA
		ActionList actionList = construct.getActionList();
		// Removes every action already on construct, including those cloned from the stored SLA
		// for an update, and puts the parsed list in their place. An empty actions element
		// therefore removes all actions.
		for (Iterator<SlaAction> iter = actionList.iterator(); iter.hasNext();) {
			iter.next();
			iter.remove();
		}
		
		// Add the current list of actions that have been parsed from the file
		for(SlaAction a : actions) {
			construct.addAction(a);
		}
	}

	public void actionStart(Attributes attributes) {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}

		// Reset for each action, so a failure in one action does not suppress the next.
		invalidAction = false;
		String notificationType = attributes.getValue("notificationType");
		if (notificationType == null || notificationType.length() == 0) {
			super.addServiceError("Action Instantiation Error",
					new Exception("Notification type must be specified. "
							+ "Valid types are alarm/snmp/email."));
			invalidAction = true;				
			return;
		}
		if (notificationType.equalsIgnoreCase(ALARM_ACTION)) {
			action = new AlarmAction();
		} else if (notificationType.equalsIgnoreCase(SNMP_ACTION)) {
			action = new SnmpAction();
		} else if (notificationType.equalsIgnoreCase(EMAIL_ACTION)) {
			action = new EmailAction();
		} else {
			super.addServiceError("Action Instantiation Error",	new Exception("Invalid notification type specified. " +
							"Valid types are alarm/snmp/email."));
			invalidAction = true;
			return;
		}

		String stateStr = attributes.getValue("state");
		// The state is mapped through getConditionalLevel. An unknown state flags the action, and
		// actionEnd then leaves it out.
		Integer state = AttributeMapper.getInstance().getConditionalLevel(stateStr);
		if (state == null) {
			super.addServiceError("Action Instantiation Error",	new Exception("A valid violation state must be specified."));
			invalidAction = true;
		} else {
			action.setState(state);
		}
	}
	
	
	public void actionEnd() {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		
		if (!invalidAction) {
			actions.add(action);			
		}
		invalidAction = false;
    }

	public void contactsStart(Attributes attributes) {
	    // Nothing to do.
	}
	
	public void contactsEnd() {
	    // Nothing to do.	    
	}
	
	public void contactStart(Attributes attributes) {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		// Contacts of a rejected action are ignored. Contacts under a non-email action record an
		// error, but they do not flag the action.
		if (invalidAction) {
			return;
		}		
		if (!(action instanceof EmailAction)) {
			super.addServiceError("Action Instantiation Error",	new Exception("Contacts defined for non-email action"));
			return;
		}
		try {
			EmailAction emailAction = (EmailAction)action;
			String partyName = attributes.getValue("partyName");
			if (partyName == null || partyName.trim().length() == 0) {
				super.addServiceError("Action Instantiation Error", new Exception("Failed to add contacts to email action: Invalid party."));
				return;
			}
			PartyManager partyManager = PartyManager.getPartyManager();
			// When getPartyManager returns null, the party and contact existence checks are
			// skipped and the pair is added as given.
			if (partyManager != null) {
				if (partyManager.getContactList(partyName) == null) {
					super.addServiceError("Action Instantiation Error", new Exception("Failed to add contacts to email action: Party " + partyName + " not exist."));
					return;
				}
			}
			String contactName = attributes.getValue("contactName");
			if (contactName == null || contactName.trim().length() == 0) {
				super.addServiceError("Action Instantiation Error", new Exception("Failed to add contacts to email action: Invalid contact."));
				return;
			}
			if (partyManager != null) {
				if (partyManager.getContact(partyName, contactName) == null) {
					super.addServiceError("Action Instantiation Error", new Exception("Failed to add contacts to email action: Contact " + contactName + " not exist in party " + partyName + "."));
					return;
				}
			}
			emailAction.add(partyName, contactName);
		} catch (SlaManagementException e) {
			super.addServiceError("Action Instantiation Error", new Exception("Failed to add contacts to email action"));
			return;			
		}
	}

	public void thresholdVarsStart(Attributes attributes) {
		thresholdVars = new ArrayList<ThresholdValue>();
	}
	
	public void thresholdVarsEnd() {
		try {
			// For ordinal 2 the list waits in newThresholdVars for updateObject. Otherwise each
			// variable goes straight onto construct, so a later clause condition can find it by
			// name.
			if (super.service.getOrdinal() == 2) {
				if (newThresholdVars == null) {
	                newThresholdVars = new HashMap<Sla,List<ThresholdValue>>();
				}
				newThresholdVars.put(construct,thresholdVars);
			} else {
				for (ThresholdValue var : thresholdVars) {
					construct.addThresholdVar(var);
				}
			}
			thresholdVars = null;
		} catch (Exception e) {
			super.addServiceError("Threshold Variable Instantiation Error", e);
		}
	}

	public void thresholdVarStart(Attributes attributes) {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		try {
			String description = attributes.getValue("description");
			
			String name = attributes.getValue("name");
			if (name == null || name.length() == 0) {
				throw new Exception("Invalid threshold variable name specified.");
			}
			
			String valueStr = attributes.getValue("value");
			if (valueStr == null || valueStr.length() == 0) {
				throw new Exception("Invalid threshold variable name specified.");
			}
			// A value that is not a number makes the Double constructor throw. That is caught
			// below as an instantiation error, and the variable is not added.
			double value = new Double(valueStr).doubleValue();
			
			String unitStr = attributes.getValue("unit");
			// The unit must map through AttributeMapper, and an unknown or missing unit rejects
			// the variable.
			KqiUnitTypes unit = AttributeMapper.getInstance().getUnit(unitStr);
			if (unit == null) {
				throw new Exception("Invalid unit specified");
			}

			ThresholdValue thresholdVariable = new ThresholdValue(value, name, unit, true);
			thresholdVariable.setDescription(description);
			thresholdVars.add(thresholdVariable);
		} catch(Exception e){
            super.addServiceError("Threshold Variable Instantiation Error", e);
		}		
	}
	
	public void schedulesStart(Attributes attributes) {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		
		// Replaced on each schedules element. schedulesEnd then sets it on construct, which
		// replaces the stored schedule list for an update.
		scheduleList = new ScheduleList();

	}
	
	public void schedulesEnd() {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		construct.setSchedule(scheduleList);	}

	
	public void scheduleStart(Attributes attributes) {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		
		try {
			schedule = new Schedule();
			
			String name = attributes.getValue("name");
			
			// Only peak, offpeak and busy are accepted, ignoring case.
			if (name == null || 
			   (!name.equalsIgnoreCase("peak") && !name.equalsIgnoreCase("offpeak") && !name.equalsIgnoreCase("busy")))
				throw new Exception("Schedule name is invalid.");
			
			schedule.setName(name);
			schedule.setAddInfo(attributes.getValue("additionalInfo"));
		}
		catch (Exception e) {
		    super.addServiceError("Schedule Instantiation Error ", e);
		}
	}
	
	public void scheduleEnd() {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		scheduleList.addSchedule(schedule);
	}
	
	public void scheduleElementsStart(Attributes attributes) {
	    // Nothing to do.
	}
	
	public void scheduleElementsEnd() {
	    // Nothing to do.	    
	}

	
	public void scheduleElementStart(Attributes attributes) {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		
		// The day and time patterns are made together and handed to the new element. dayPatternEnd
		// and timePatternEnd set them on the element again.
		dayPattern = new DayPattern();
		timePattern = new TimePattern();
		scheduleElement = new ScheduleElement(dayPattern, timePattern);
	}
	
	public void scheduleElementEnd() {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		schedule.addScheduleElement(scheduleElement);
	}
	
	
	public void dayPatternStart(Attributes attributes) {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		
		String attr = null;
		try {
			attr = attributes.getValue("bankHolidays");
			
			// bankHolidays is optional. When it is absent or empty, the day pattern keeps its
			// default inclusion.
			if (attr == null || attr.length() == 0)
				return;

			InclusionStatus inclusionStatus = InclusionStatus.getInclusionStatus(attr);
			if (inclusionStatus == null)
				throw new Exception("The inclusion status for bank holidays is set incorrectly for a day pattern");
			
			dayPattern.setBankHolidayInclusion(inclusionStatus.getOrdinal());
			
		} catch (Exception e) {
		    super.addServiceError("DayPattern Instantiation Error", e);
		}
	}

	public void dayPatternEnd() {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		scheduleElement.setDayPattern(dayPattern);
	}
	
	
	public void dayPatternElementsStart(Attributes attributes) {
	    // Nothing to do.
	}
	
	public void dayPatternElementsEnd() {
	    // Nothing to do.	    
	}

	
	public void dayPatternElementStart(Attributes attributes) {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		
		try {		
			DayPatternElement dayPatternElement = new DayPatternElement();

			String includedStr = attributes.getValue("included");
			// included must be exactly true or false, ignoring case. Other text is an error rather
			// than false.
			if (includedStr == null || includedStr.trim().length() == 0 || !(includedStr.equalsIgnoreCase("true") || includedStr.equalsIgnoreCase("false"))){
				throw new Exception("Invalid value for included.");
			}
			
			boolean included = Boolean.valueOf(includedStr).booleanValue();
	
			// -1 marks an unset day of week, day of month, month or year, and absent dates stay 0.
			// Example: with only included="true" and a mapped dayOfWeek, the element gets
			// dayOfWeek and -1 for day, month and year.
			int dayOfWeek = -1;
			String dayOfWeekStr = attributes.getValue("dayOfWeek");
			if (dayOfWeekStr != null) {
			    Integer dayOfWeekInt = AttributeMapper.getInstance().getDayOfWeek(dayOfWeekStr);
			    if (dayOfWeekInt == null) {
				    throw new Exception("Invalid day of week value specified.");
			    }
			    dayOfWeek = dayOfWeekInt.intValue();
			}
	
			int dayOfMonth = -1;
			String dayOfMonthStr = attributes.getValue("dayOfMonth");
			if (dayOfMonthStr != null) {
				// dayOfMonth and year are parsed as plain integers, with no range check here.
				dayOfMonth = new Integer(dayOfMonthStr).intValue();
			}

			int month = -1;
			String monthStr = attributes.getValue("month");
            if (monthStr != null) {
                Integer monthInt = AttributeMapper.getInstance().getMonth(monthStr);
                if (monthInt == null) {
                	throw new Exception("Invalid month specified.");
                }
                month = monthInt.intValue();
            }

            int year = -1;
			String yearStr = attributes.getValue("year");
			if (yearStr != null) {
				year = new Integer(yearStr).intValue();
			}
			
			long startDate = 0;
            String startDateStr = attributes.getValue("startDate");
            if (startDateStr != null) {
            	startDate = DateFormatter.parseDate(startDateStr); 
            } 

            long endDate = 0;
            String endDateStr = attributes.getValue("endDate");
            if (endDateStr != null) {
            	endDate = DateFormatter.parseDate(endDateStr);            	
            }

            dayPatternElement = new DayPatternElement(included, dayOfWeek, dayOfMonth, month, year, 0,
					startDate, endDate);
			dayPattern.addPatternElement(dayPatternElement);
		} catch (Exception e) {
		    super.addServiceError("DayPatternElement Instantiation Error", e);
		}
	}

	
	public void timePatternStart(Attributes attributes) {
	    // Nothing to do.
	}
	
	public void timePatternEnd() {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		scheduleElement.setTimePattern(timePattern);
	}
	
	
	public void timeIntervalsStart(Attributes attributes) {
	    // Nothing to do.
	}
	
	public void timeIntervalsEnd() {
	    // Nothing to do.	    
	}

	
	public void timeIntervalStart(Attributes attributes) {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		
		try {
			String startDateStr = attributes.getValue("startDate");
			if (startDateStr == null || startDateStr.trim().length() == 0) {
			    throw new Exception("Invalid start of time interval.");
			}
			long startDate = DateFormatter.parseTimeInterval(startDateStr);
	
			String endDateStr = attributes.getValue("endDate");
			if (endDateStr == null || endDateStr.trim().length() == 0) {
			    throw new Exception("Invalid end of time interval.");
			}
			long endDate = DateFormatter.parseTimeInterval(endDateStr);
			
			TimeInterval timeInterval = new TimeInterval(startDate, endDate); 
			// Equal start and end are allowed; only a start after the end is rejected.
			if (startDate > endDate) {
			    throw new Exception("Start of time interval occurs after end of interval.");
			}

			timePattern.addTimeInterval(timeInterval);
		} catch (Exception e) {
		    super.addServiceError("TimeInterval Instantiation Error", e);
		}
	}

	public void clausesStart(Attributes attributes) {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		clauses = new ArrayList<Clause>();
	}

	public void clausesEnd() {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		try {
			// Same deferral as thresholdVarsEnd. For ordinal 2 the list waits in newClauses for
			// updateObject, and otherwise each clause is added to construct.
			if (super.service.getOrdinal() == 2) {
				if (newClauses == null) {
					newClauses = new HashMap<Sla,List<Clause>>();
				}
				newClauses.put(construct, clauses);
			} else {
				for (Clause c : clauses) {
					construct.addClause(c);
				}
			}
			clauses = null;
		} catch (Exception e) {
			super.addServiceError("Clause Creation Error", e);
		}
	}
	
	public void clauseStart(Attributes attributes) {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		try {
			invalidClause = false;
			// A new clause from construct. Name and kqiModel are required, and the model must
			// exist in KqiModelCache. Its unit, and the resource type from its rollup details, are
			// set on the clause, and a fresh ClauseHandler is made for its elements.
			clause = construct.makeClause();
			
			String name = attributes.getValue("name");
			if (name == null || name.length() == 0) {
				throw new Exception("A valid clause name must be specified.");
			}
			clause.setName(name);
			
			clause.setDescription(attributes.getValue("description"));
			
			String modelName = attributes.getValue("kqiModel");
			if (modelName == null || modelName.length() == 0) {
				throw new Exception("A valid KQI Model name must be specified.");
			}
			KqiModelValue kqiModel = KqiModelCache.getInstance().getKqiModel(modelName);
			
			if (kqiModel == null) {
				throw new SlaProvisioningException("The KQI Model '"+modelName+"' does not exist."); //$NON-NLS-1$
			}
			String source = attributes.getValue("source");
			
			clause.setKqiModelName(modelName);
			clause.setKqiModelUnit(kqiModel.extractUnit());
			clause.setSource(source);

			RollupDetails rollupDetails = new BackEndRollupDetails(kqiModel);
			clause.setResourceType(rollupDetails.getResourceType().getName());
			clauseHandler = new ClauseHandler(rollupDetails);
		} catch (Exception e) {
            super.addServiceError("Clause Instantiation Error", e);
            // Marking the clause invalid makes its element, resource, rule and condition callbacks
            // skip their work, and clauseEnd leaves it out.
            invalidClause = true;
		}
	}

	public void clauseEnd() {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		if (!invalidClause) {
			// Only a clause that passed every check joins the list. The flag and handler are reset
			// for the next clause.
			clauses.add(clause);
		}
		invalidClause = false;
		clauseHandler = null;
	}

	public void clauseElementStart(Attributes attributes) {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		if (invalidClause) {
			return;
		}
		clauseHandler.clauseElementStart(attributes);
	}

	public void clauseElementEnd() {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		if (invalidClause) {
			return;
		}
		try {
			clauseHandler.clauseElementEnd();
		} catch (SlaProvisioningException e) {
            // A failed element invalidates the whole clause, so it is left out at clauseEnd.
            addServiceError("ClauseElement Instantiation Error", e);
            invalidClause = true;
		} 
	}
	
	public void resourceStart(Attributes attributes) {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		if (invalidClause) {
			return;
		}
		try {
			clauseHandler.resourceStart(attributes);		
		} catch (SlaProvisioningException e) {
			// A bad resource records an error but leaves the clause valid. The recorded error
			// still stops the object from being executed.
			super.addServiceError("Failed to add resource.", e);
		}
	}

	public void resourceGroupStart(Attributes attributes) {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		if (invalidClause) {
			return;
		}
		try {
			clauseHandler.resourceGroupStart(attributes);		
		} catch (Exception e) {
			super.addServiceError("Failed to add resource group.", e);
		}
	}

	public void rulesStart(Attributes attributes) {
	    // Nothing to do.
	}
	
	public void rulesEnd() {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		//check that if there are more than 1 rule, the primary rule is the one with the highest state
		//In the case there are 2 or more rules with the highest state, the primary condtion should
		//belong to one of them.
		try {
			// For each schedule qualifier, the adaptive rule with the highest state becomes the
			// candidate, and on a tie a rule with a primary condition wins. Every candidate must
			// have the primary condition. Example: on "peak", adaptive rules at state 1 (primary)
			// and state 3 (not primary) give a state-3 candidate, which is an error. Fixed rules
			// are not checked.
			Map<String,Rule> primaryCandidates = new HashMap<String,Rule>();
			
			List<Rule> rules = clause.getRules();
			Iterator rit = rules.iterator();
			Rule r;
			while (rit.hasNext()) {
				r = (Rule)rit.next();
				
				if (!r.isAdaptive()) {
					continue;
				}

				String schedule = r.getScheduleQualifier();
				Rule currentPrimaryCandidate = primaryCandidates.get(schedule);
				
				if (currentPrimaryCandidate == null || 
				    r.getStateChange() > currentPrimaryCandidate.getStateChange()) {
					primaryCandidates.put(schedule,r);
				} else if (r.getStateChange() == currentPrimaryCandidate.getStateChange()) {
				    if (r.getCondition().isPrimary()) {
				        primaryCandidates.put(schedule,r);
				    }
                }
				
			}
			
			Collection<Rule> highestRules = primaryCandidates.values();
			Iterator hrit = highestRules.iterator();
			
			while (hrit.hasNext()) {
				r = (Rule)hrit.next();
				if (!r.getCondition().isPrimary()) {
					throw new Exception("The primary condition must be the condition with the highest state level");
				}
			}
		} catch (Exception e) {
			super.addServiceError("Rules Instantiation Error", e);
		}
	}
	
	public void ruleStart(Attributes attributes) {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		if (invalidClause) {
			return;
		}
		try {
			// Reset for each rule, so one bad rule does not suppress its siblings.
			invalidRule = false;
			rule = clause.makeRule();
			
			String scheduleQualifier = attributes.getValue("schedule");
			if (scheduleQualifier == null || scheduleQualifier.length() == 0) {
				throw new Exception("Invalid schedule specified.");
			}
			
			// The schedule must already be on construct's schedule list, so the schedules element
			// has to come before the clauses that use it. For an update, that list is the clone of
			// the stored one unless a schedules element replaced it.
			if (!construct.getScheduleList().containsSchedule(scheduleQualifier)) {
				throw new Exception("Invalid schedule specified.");
			}
			rule.setScheduleQualifier(scheduleQualifier);
			
			String stateStr = attributes.getValue("state");
			Integer state = AttributeMapper.getInstance().getConditionalLevel(stateStr);
			if (state == null) {
				throw new Exception("Invalid state specified");
			}
			
			rule.setStateChange(state.intValue());
			
			String thresholdTypeStr = attributes.getValue("thresholdType");
			// A missing or unknown thresholdType is treated as FIXED, and only ADAPTIVE marks the
			// rule as adaptive.
			ThresholdType tt = AttributeMapper.getInstance().getThresholdType(thresholdTypeStr);			
			if (tt == null) {
				tt = ThresholdType.FIXED;
			}
			
			if (tt.equals(ThresholdType.ADAPTIVE)) {
				rule.setAdaptive(true);
			}			
		} catch (Exception e) {
            super.addServiceError("Rule Instantiation Error", e);
            invalidRule = true;
		}
	}
	
	public void ruleEnd() {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		// The rule joins the clause only when both the rule and its clause are still valid.
		if (!invalidRule && !invalidClause) {
			clause.addRule(rule);
		}
		invalidRule = false;				
	}
	
	public void conditionStart(Attributes attributes) {
		if (!inContext || super.isReadingSearchResults()) {
			return;
		}
		if (invalidClause || invalidRule) {
			return;
		}
		try {
			Condition condition = new Condition();
			// Every condition compares the KQI value.
			condition.setOperand(Operand.KQI_VALUE);
            
			String operatorStr = attributes.getValue("operator");  
			Operator operator = AttributeMapper.getInstance().getOperator(operatorStr);
			// An unknown operator records an error, but parsing continues, so the remaining checks
			// can still report their own errors.
			if (operator == null) {
			    super.addServiceError("Condition instantiation error",
			            new Exception("Invalid operator specified: " + operatorStr));
			}
			condition.setOperator(operator);

			if (!rule.isAdaptive()) {
				// A fixed rule needs a thresholdVar, a thresholdValue or both. The variable must
				// already be on construct, and the value must be a number.
				String thresholdVariable = attributes.getValue("thresholdVar");
				if (thresholdVariable != null) {
				    if (thresholdVariable.length() == 0) {
				        throw new Exception("Invalid threshold variable specified");
				    }
				    
				    ThresholdValue tv = construct.getThreshVarValue(thresholdVariable);
				    if (tv == null) {
				        throw new Exception("No such threshold variable "+thresholdVariable);
				    }

				    condition.setThresholdVariable(tv);
				}
			
				String thresholdValueStr = attributes.getValue("thresholdValue");
				if (thresholdValueStr != null) {
				    if (thresholdValueStr.length() == 0) {
				        throw new Exception("Invalid threshold value specified.");
				    }
				    condition.setThreshold(new Double(thresholdValueStr).doubleValue());
				}
				
				if (thresholdVariable == null && thresholdValueStr == null) {
				    throw new Exception("A threshold value or a threshold variable must be specified.");
				}
			} else {
				// Adaptive Rule.  Check conditionType...
				String conditionTypeStr = attributes.getValue("type");
				ConditionType cType = AttributeMapper.getInstance().getConditionType(conditionTypeStr);
				if (cType == null) {
				    throw new Exception("Condition type needs to be explicit for adaptive rule conditions");
				}
				
				String deviationStr = attributes.getValue("deviation");
				if (cType.equals(ConditionType.PRIMARY)) {
					condition.setPrimary(true);

					String aggregationTypeStr = attributes.getValue("aggregationType");
					if (aggregationTypeStr == null) {
					    throw new Exception("No adaptive aggregation function specified");
					}
					Integer aggFnId = aggFunctionMap.get(aggregationTypeStr);
					if (aggFnId == null) {
					    throw new Exception("Invalid adaptive aggregation function");
					}
					condition.setAggregationType(new Integer(aggFnId.intValue()));

					String temporalWindowStr = attributes.getValue("temporalWindow");					
					if (temporalWindowStr == null) {
					    throw new Exception("No adaptive temporal window specified");
					}
					Integer windowId = temporalWindowMap.get(temporalWindowStr);
					if (windowId == null) {
					    throw new Exception("Invalid adaptive temporal window");
					}
					condition.setTemporalWindow(new Integer(windowId.intValue()));

					String upperBoundStr = attributes.getValue("upperBound");
					if (upperBoundStr != null) {
						try{
							Double upperBound = new Double(Double.parseDouble(upperBoundStr));
							condition.setUpperBound(upperBound);
						} catch(Exception ex){
						    throw new Exception("Invalid upper bound specified");						    
						}
					}
					
					String lowerBoundStr = attributes.getValue("lowerBound");
					if (lowerBoundStr != null) {
						try{
							Double lowerBound = new Double(Double.parseDouble(lowerBoundStr));
							condition.setLowerBound(lowerBound);
						} catch(Exception ex) {
						    throw new Exception("Invalid lower bound specified");
						}
					}
					
					// The deviation is optional for a primary condition.
					if (deviationStr != null) {
						Double deviation = null;
						try {
							deviation = new Double(Double.parseDouble(deviationStr));
							condition.setDeviation(deviation);
						} catch (Exception ex) {
			                throw new Exception("Invalid primary condition deviation specified");
						}
					}
				} else {
					condition.setPrimary(false);

					String aggregationTypeStr = attributes.getValue("aggregationType");
					if (aggregationTypeStr != null) {
					    throw new Exception("Adaptive aggregation function should not be specified for additional rules");
					}
					String temporalWindowStr = attributes.getValue("temporalWindow");
					if (temporalWindowStr != null) {
					    throw new Exception("Adaptive temporal window should not be specified for additional rules");
					}
					String upperBoundStr = attributes.getValue("upperBound");
					if (upperBoundStr != null) {
					    throw new Exception("Adaptive upper bound should not be specified for additional rules");
					}
					String lowerBoundStr = attributes.getValue("lowerBound");
					if (lowerBoundStr != null) {
					    throw new Exception("Adaptive lower bound should not be specified for additional rules");
					}
					
					if (deviationStr == null) {
					    throw new Exception("No additional condition deviation specified");
					} else {
						Double deviation = null;
						try {
							deviation = new Double(Double.parseDouble(deviationStr));
							condition.setDeviation(deviation);
						} catch(Exception ex) {
							throw new Exception("Invalid additional condition deviation specified");
						}
					}
				}
			}
			// The condition reaches the rule only when every check above passed.
			rule.setCondition(condition);
			// The condition is adaptive when its rule is
			condition.setAdaptive(rule.isAdaptive());
		} catch (Exception e) {
            super.addServiceError("Condition Instantiation Error", e);
		}
	}


	/**
	 * Builds the elements of one clause. A stack of contexts from ClauseProvisioningHelper follows
	 * nested clause elements, and clauseResourceIndex tracks the resource slot being filled in the
	 * current context.
	 */
	private class ClauseHandler {

		private final ClauseProvisioningHelper clauseHelper;
		private final Stack<ClauseProvisioningHelper.ClauseElementContext> stack = 
			new Stack<ClauseProvisioningHelper.ClauseElementContext>();
		
		// context of current clause element 
		private ClauseProvisioningHelper.ClauseElementContext clauseElementContext = null;

		// index of current resource
		private int clauseResourceIndex = 0;
		
		public ClauseHandler(RollupDetails rollupDetails) {
			clauseHelper = new ClauseProvisioningHelper(rollupDetails);
		}

		public void clauseElementStart(Attributes attributes) {
			
			// A nested element pushes its parent's context, so the parent resumes when the child
			// ends.
			if (clauseElementContext != null) {
				stack.push(clauseElementContext);
				clauseElementContext = null;
			}					
			clauseElementContext = clauseHelper.getEmptyContext();
		}
		
		public void clauseElementEnd() {
			
			ClauseElement element = null;
			
			// Example: outer element A starts, then inner B pushes A. When B ends it is
			// provisioned, A is popped and B is added to A. When A ends the stack is empty, so A
			// is added to the clause.
			element = clauseElementContext.provision();
			clauseElementContext = null;
			// The slot index restarts at 0 each time an element ends.
			clauseResourceIndex = 0;
			if (stack.isEmpty()) {
				clause.addElement(element);
			}
			else {
				clauseElementContext = stack.pop();
				clauseElementContext.getClauseElement().add(element);
			}
		}
		
		public void resourceStart(Attributes attributes) {
			addResource(attributes, SlaResource.Type.RESOURCE);
		}

		public void resourceGroupStart(Attributes attributes) {
			addResource(attributes, SlaResource.Type.GROUPASRESOURCE);
		}

		private void addResource(Attributes attributes, SlaResource.Type type) {
			// The context fixes how many resource slots the element has. Example: with 2 slots, a
			// third resource throws with code 200, naming the clause, position 3, the resource
			// type and 2.
			int length = 
				clauseElementContext.getClauseElement().getResources().length;
			
			if (clauseResourceIndex >= length) {
				throw new SlaProvisioningException(LOGGER.error(
						200,
						new Object[] { clause.getName(), 
							Integer.valueOf(clauseResourceIndex + 1), clause.getResourceType(), 
							Integer.valueOf(length)}));
			}

			String resourceName = attributes.getValue("name");
			if (resourceName == null || 
		        (resourceName = resourceName.trim()).length() == 0) {
				throw new SlaProvisioningException("Invalid resource name specified.");
			}
			String rollupName = attributes.getValue("rollupLevel");
			// A blank rollupLevel is passed on as null.
			if (rollupName == null || (rollupName = rollupName.trim()).length() == 0) {
				rollupName = null;
			}
	        SlaResource r = clauseHelper.makeClauseResource
	        	(type, resourceName, clauseResourceIndex, rollupName, true);
			clauseElementContext.setResourceAt(clauseResourceIndex, r);
			// Each accepted resource fills the next slot in document order.
			clauseResourceIndex++;
		}

	}
}
