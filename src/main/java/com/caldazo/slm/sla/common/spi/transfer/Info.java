/*
 * Descriptive header of an SLA or template, streamed through the AbstractExternalizable helpers.
 * equals and hashCode depend only on the name, so two Infos with the same name are equal whatever
 * else differs. readExternal must read the fields in exactly the order writeExternal writes them:
 * name, description, serviceName, creator, createTime, modifier, modifyTime, modifyReason.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The descriptive part of an SLA or template: name, description, service and who made and
 * changed it when. A copy keeps only the description and the service name.
 */
public class Info extends AbstractExternalizable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private String serviceName;
    private String creator;
    private Long   createTime;
    private String modifier;
    private Long   modifyTime;
    private String modifyReason;

    public Info ()
    {
    }

    /**
     * Name, creator, modifier, both times and modifyReason stay null, so a copy has no name, and
     * thus no distinct identity under equals, until setName is called.
     */
    public Info (Info copy)
    {
        description = copy.description;
        serviceName = copy.serviceName;
    }

    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof Info))
            return false;
        // String.valueOf turns null into "null", so two unnamed Infos are equal, and an unnamed
        // Info also equals one whose name is the text "null".
        return String.valueOf (name).equals (String.valueOf (((Info) o).name));
    }

    public int hashCode ()
    {
        // Hashes the same text that equals compares, so equal Infos have equal hashes.
        return String.valueOf (name).hashCode ();
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getDescription ()
    {
        return description;
    }

    public void setDescription (String description)
    {
        this.description = description;
    }

    public String getServiceName ()
    {
        return serviceName;
    }

    public void setServiceName (String serviceName)
    {
        this.serviceName = serviceName;
    }

    public String getCreator ()
    {
        return creator;
    }

    public void setCreator (String creator)
    {
        this.creator = creator;
    }

    public Long getCreateTime ()
    {
        return createTime;
    }

    public void setCreateTime (Long createTime)
    {
        this.createTime = createTime;
    }

    public String getModifier ()
    {
        return modifier;
    }

    public void setModifier (String modifier)
    {
        this.modifier = modifier;
    }

    public Long getModifyTime ()
    {
        return modifyTime;
    }

    public void setModifyTime (Long modifyTime)
    {
        this.modifyTime = modifyTime;
    }

    public String getModifyReason ()
    {
        return modifyReason;
    }

    public void setModifyReason (String modifyReason)
    {
        this.modifyReason = modifyReason;
    }

    /**
     * Must mirror writeExternal field for field. The two Long fields go through readObject and the
     * strings through readString, as they are written.
     */
    public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException
    {
        name = readString (in);
        description = readString (in);
        serviceName = readString (in);
        creator = readString (in);
        createTime = (Long) readObject (in);
        modifier = readString (in);
        modifyTime = (Long) readObject (in);
        modifyReason = readString (in);
    }

    public void writeExternal (ObjectOutput out) throws IOException
    {
        writeString (out, name);
        writeString (out, description);
        writeString (out, serviceName);
        writeString (out, creator);
        writeObject (out, createTime);
        writeString (out, modifier);
        writeObject (out, modifyTime);
        writeString (out, modifyReason);
    }

    public String toString ()
    {
        return "name=" + name;
    }
}
