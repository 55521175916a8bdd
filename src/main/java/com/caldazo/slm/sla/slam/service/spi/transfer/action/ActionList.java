/*
 * Ordered list of SlaAction objects without duplicates, judged by equals. addAction, addAll and
 * the copy constructor build it, merge brings it in line with another list, and the typed getters
 * pick the actions of one class and state. It is written as a count followed by each action, and
 * readExternal reads them back in that same order.
 */
package com.caldazo.slm.sla.slam.service.spi.transfer.action;

import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The notification actions of an SLA, in the order added; an action equal to one held is not
 * added twice.
 */
public class ActionList extends AbstractExternalizable
{
    private static final long serialVersionUID = 1L;

    private List<SlaAction> actions = new ArrayList<SlaAction> ();

    public ActionList ()
    {
    }

    public ActionList (ActionList copy)
    {
        actions.addAll (copy.actions);
    }

    public void addAction (SlaAction action)
    {
        // A linear equals scan, so each add costs one pass over the list.
        if (!actions.contains (action))
            actions.add (action);
    }

    public boolean removeAction (SlaAction action)
    {
        return actions.remove (action);
    }

    public boolean contains (SlaAction action)
    {
        return actions.contains (action);
    }

    public void addAll (ActionList that)
    {
        for (SlaAction action : that.actions)
            addAction (action);
    }

    /**
     * Makes this list hold the actions of that one: those it no longer has are removed, new ones
     * added, and an e-mail action takes the contacts of its counterpart.
     */
    public void merge (ActionList that)
    {
        // First drop the actions that have no equal in that, keeping the order of the rest; for
        // example, this [A, B, E] and that [E', C, A], with E' equal to E, leaves [A, E].
        actions.retainAll (that.actions);
        for (SlaAction action : that.actions)
        {
            // Then walk that in order: an absent action is appended and a present e-mail action
            // replaces the held one, so the example ends as [A, E', C]; other present actions keep
            // the held object.
            int index = actions.indexOf (action);
            if (index < 0)
                actions.add (action);
            else if (action instanceof EmailAction)
                actions.set (index, action);
        }
    }

    /**
     * @return a new list holding the same action objects.
     */
    public ActionList copyShallow ()
    {
        return new ActionList (this);
    }

    public boolean isEmpty ()
    {
        return actions.isEmpty ();
    }

    public int size ()
    {
        return actions.size ();
    }

    public Iterator<SlaAction> iterator ()
    {
        return actions.iterator ();
    }

    public AlarmAction[] getAlarmActions (int state)
    {
        // Returns an empty array when no action matches.
        return actionsOf (AlarmAction.class, state).toArray (new AlarmAction[0]);
    }

    public EmailAction[] getEmailActions (int state)
    {
        return actionsOf (EmailAction.class, state).toArray (new EmailAction[0]);
    }

    public SnmpAction[] getSnmpActions (int state)
    {
        return actionsOf (SnmpAction.class, state).toArray (new SnmpAction[0]);
    }

    public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException
    {
        int size = in.readInt ();
        // Replaces the list rather than appending to it, sized to the count read first;
        // writeExternal must keep writing that count before the actions.
        actions = new ArrayList<SlaAction> (size);
        for (int i = 0; i < size; i++)
            actions.add ((SlaAction) in.readObject ());
    }

    public void writeExternal (ObjectOutput out) throws IOException
    {
        out.writeInt (actions.size ());
        for (SlaAction action : actions)
            out.writeObject (action);
    }

    public String toString ()
    {
        return actions.toString ();
    }

    private <T extends SlaAction> List<T> actionsOf (Class<T> type, int state)
    {
        List<T> result = new ArrayList<T> ();
        for (SlaAction action : actions)
        {
            // isInstance also accepts subclasses of type; the state must match exactly.
            if (type.isInstance (action) && action.getState () == state)
                result.add (type.cast (action));
        }
        return result;
    }
}
