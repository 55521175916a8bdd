package com.caldazo.slm.sla.slam.ui.command;

import com.caldazo.gui.dialog.async.AbstractAsyncShortTask;
import com.caldazo.gui.dialog.async.AsyncTask;
import com.caldazo.gui.dialog.async.AsyncTaskListener;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.report.ReportDialog;
import com.caldazo.slm.sla.slam.ui.report.SlaReportService;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Command to report on Sla's.<br/><br/>
 */
public class ReportSlaCommand extends GenericSlaServiceCommand implements AsyncTaskListener{
    private SlaCommandBundle bundle = SlaCommandBundle.getLocalUIBundle();
    private CTLogger logger = LoggingManager.getLogger(getClass());

    /**
     * Written by ReportTask on the worker thread and read by the dialog built in
     * operationFinished.
     */
    private List reports = null;

    public ReportSlaCommand(Object inputData) {
        super(inputData);
    }

    /**
     * Registers this command as listener so the report dialog opens once the task finishes.
     */
    public void execute() {
        // create task, and execute
        String message = bundle.loadString("command.reportsla.async.message");
        long mintime = bundle.loadInt("command.default.async.mintime");
        String title = bundle.loadString("command.reportsla.async.title");

        ReportTask task = new ReportTask(message,mintime);
        task.addAsyncOperationListener(this);
        super.execute(task,title);
    }

    /**
     * @see AsyncTaskListener#operationProgressed(AsyncTask)
     */
    public void operationProgressed(AsyncTask task) {
    }

    /**
     * @see AsyncTaskListener#operationCancelled()
     */
    public void operationCancelled() {

    }

    /**
     * @see AsyncTaskListener#operationFinished()
     */
    public void operationFinished() {
        // Built on the event thread because it creates and shows a Swing dialog. data must be an
        // Sla.
        Runnable reportThread = new Runnable() {
            public void run() {
                ReportDialog reportDlg = new ReportDialog(bundle.loadString("command.reportsla.async.title"));
                reportDlg.setSla((Sla)data);
                reportDlg.addReports(reports);
                reportDlg.show();
            }
        };
        SwingUtilities.invokeLater(reportThread);
    }

    class ReportTask extends AbstractAsyncShortTask{

        public ReportTask(String message, long mintime){
            super(message,mintime);
        }

        /**
         * Returns true once the reports are fetched. On failure it shows the error dialog and
         * returns false. If posting the dialog itself throws, that exception is logged with the
         * original one.
         */
        public boolean doTask(){
            try {
                SlaReportService reportingService = new SlaReportService();
                reports = reportingService.getSlaReports();
                return true;
            } catch (final Exception e) {
                // Create Runnable yourself in case you need to do fancy stuff
                // with the failure dialogs
                Runnable showFailure = new Runnable(){
                    public void run(){
                        //  init error dialog
                        display(false,"command.reportsla.failed.title",
                                "command.reportsla.failed.message"
                                , new Object[] { ReportTask.this.getName() }, e);
                    }
                };

                try {
                    // Waits until the error dialog call has run on the event thread before doTask
                    // returns.
                    SwingUtilities.invokeAndWait(showFailure);
                }
                catch (Exception ex) {
                    logger.error(e);
                    logger.error(ex);
                    return false;
                }
                // return value when error occurs
                logger.error(e);
                return false;
            }
        }
    }
}
