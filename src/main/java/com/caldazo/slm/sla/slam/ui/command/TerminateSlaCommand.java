/*
 * Terminates the SLA held as this command's data. It loads the message, default minimum time and
 * title from SlaCommandBundle and runs TerminateTask through the inherited execute. The task
 * returns the boolean from the inherited service's terminateSla. If that throws, it shows a
 * failure dialog naming the SLA on the event thread and returns false.
 */
package com.caldazo.slm.sla.slam.ui.command;

import com.caldazo.gui.dialog.async.AbstractAsyncShortTask;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import javax.swing.SwingUtilities;

/**
 * Command to Terminate Sla's.<br/><br/>
 *
 */
public class TerminateSlaCommand extends GenericSlaServiceCommand{
    private SlaCommandBundle bundle = SlaCommandBundle.getLocalUIBundle();

    public TerminateSlaCommand(Object inputData) {
        super(inputData);
    }

    public void execute() {
        // create task, and execute
        String message = bundle.loadString("command.terminatesla.async.message");
        long mintime = bundle.loadInt("command.default.async.mintime");
        String title = bundle.loadString("command.terminatesla.async.title");

        TerminateTask task = new TerminateTask(message,mintime);
        super.execute(task,title);
    }

    class TerminateTask extends AbstractAsyncShortTask{

        public TerminateTask(String message, long mintime){
            super(message,mintime);
        }

        /**
         * An exception from terminateSla is shown with invokeAndWait, so this thread waits for the
         * Runnable. If posting fails, the original and the dispatch exception are both logged.
         * Either way false is returned.
         */
        public boolean doTask(){
            try {
                return service.terminateSla(TerminateSlaCommand.this);
            } catch (final Exception e) {
                // Create Runnable yourself in case you need to do fancy stuff
                // with the failure dialogs
                Runnable showFailure = new Runnable(){
                    public void run(){
                        // The cast requires the command data to be an Sla; its name fills the
                        // failure message.
                        Sla sla = (Sla) getData();
                        //  init error dialog
                        display(false,"command.terminatesla.failed.title",
                                "command.terminatesla.failed.message"
                                , new Object[] { sla.getName() }, e);
                    }
                };

                try {
                    SwingUtilities.invokeAndWait(showFailure);
                }
                catch (Exception ex) {
                    log.error(e);
                    log.error(ex);
                }
                // return value when error occurs
                return false;
            }
        }
    }
}
