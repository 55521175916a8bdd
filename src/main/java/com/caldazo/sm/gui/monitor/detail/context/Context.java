package com.caldazo.sm.gui.monitor.detail.context;

import com.caldazo.sm.gui.cache.monitor.KQI;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named values a monitoring view hands to the views and reports it opens. A context built from a
 * parent starts with the parent's values; changes to it leave the parent as it is.
 */
public class Context
{
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public static Context buildContext( Context parent )
    {
        Context context = new Context();
        if ( parent != null )
        {
            context.values.putAll( parent.values );
        }
        return context;
    }

    /**
     * Puts the KQI and what identifies it (model, resource type, resource names, rollup label) into
     * the context.
     */
    public static void initialize( KQI kqi, Context context )
    {
        context.setContext( "kqi", kqi );
        context.setContext( "model", kqi.getModelName() );
        context.setContext( "resourceTypeName", kqi.getResourceTypeName() );
        context.setContext( "resourceNames", kqi.getResourceNames() );
        context.setContext( "rollupUserLabel",
                kqi.getRollupLevel() == null ? null : kqi.getRollupLevel().getDisplayLabel() );
    }

    public Object getContext( String key )
    {
        return values.get( key );
    }

    public void setContext( String key, Object value )
    {
        values.put( key, value );
    }

    public void removeContext( String key )
    {
        values.remove( key );
    }

    public String toStringDebug()
    {
        StringBuilder s = new StringBuilder( "{" );
        for ( Map.Entry<String, Object> e : values.entrySet() )
        {
            if ( s.length() > 1 )
            {
                s.append( ", " );
            }
            Object v = e.getValue();
            s.append( e.getKey() ).append( '=' ).append(
                    v instanceof Object[] ? java.util.Arrays.toString( (Object[]) v ) : String.valueOf( v ) );
        }
        return s.append( '}' ).toString();
    }
}
