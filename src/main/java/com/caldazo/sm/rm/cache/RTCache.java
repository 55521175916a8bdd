/*
 * Lazily built singleton that loads resourcetypes.properties once and resolves it into one
 * CachedResourceType per listed type, in three passes: make every rollup level, link each level to
 * its base levels by id, then give each type the levels whose line names it. The linking pass
 * needs every level made first, since a base id may point at any level, including one with a
 * higher id.
 */
package com.caldazo.sm.rm.cache;

import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The client's cache of resource types, read once from the data file resourcetypes.properties
 * beside this class: {@code types} lists the type names; {@code <type>.baseTypes} the types its
 * resources are keyed by; {@code level.<id>=<type>,<level>,<display label>,<base level id>...}
 * each rollup level.
 */
public class RTCache
{
    /**
     * Set once, inside the synchronized getInstance, which is the only path to it.
     */
    private static RTCache instance = null;

    private final String[] typeNames;

    private final Map<String, CachedResourceType> types = new HashMap<String, CachedResourceType>();

    private RTCache()
    {
        Properties data = new Properties();
        // A missing file gives a null stream, which Properties.load rejects with a
        // NullPointerException rather than the IllegalStateException below.
        try ( InputStream in = RTCache.class.getResourceAsStream( "resourcetypes.properties" ) )
        {
            data.load( in );
        }
        catch ( IOException e )
        {
            throw new IllegalStateException( "Cannot read the resource types", e );
        }
        // The "types" entry must be present; names are split on commas and the whitespace around
        // them is dropped.
        typeNames = data.getProperty( "types" ).split( "\\s*,\\s*" );

        Map<Integer, RollupLevel> levels = new HashMap<Integer, RollupLevel>();
        // A TreeMap keeps the level lines in ascending id order, so each type's levels array is
        // ordered by id.
        Map<Integer, String[]> fields = new TreeMap<Integer, String[]>();
        for ( String key : data.stringPropertyNames() )
        {
            if ( key.startsWith( "level." ) )
            {
                String[] f = data.getProperty( key ).split( "\\s*,\\s*" );
                // substring(6) strips the "level." prefix; e.g. level.12=host,1,Site,3 gives id 12
                // of type host at depth 1, labelled Site, with base level 3.
                Integer id = Integer.valueOf( key.substring( 6 ) );
                levels.put( id, new RollupLevel( id, Integer.parseInt( f[1] ), f[2] ) );
                fields.put( id, f );
            }
        }
        for ( Map.Entry<Integer, String[]> e : fields.entrySet() )
        {
            String[] f = e.getValue();
            // Fields after the third are base level ids; a line with just three fields gets an
            // empty array, and an id with no level line gives a null entry.
            RollupLevel[] base = new RollupLevel[f.length - 3];
            for ( int i = 0; i < base.length; i++ )
            {
                base[i] = levels.get( Integer.valueOf( f[i + 3] ) );
            }
            levels.get( e.getKey() ).setBaseLevels( base );
        }
        for ( String name : typeNames )
        {
            List<RollupLevel> own = new ArrayList<RollupLevel>();
            for ( Map.Entry<Integer, String[]> e : fields.entrySet() )
            {
                // A level whose type field names no type in "types" is built and linked but
                // belongs to no type.
                if ( name.equals( e.getValue()[0] ) )
                {
                    own.add( levels.get( e.getKey() ) );
                }
            }
            // Each listed type needs its "<type>.baseTypes" entry.
            types.put( name, new CachedResourceType( name, data.getProperty( name + ".baseTypes" ).split( "\\s*,\\s*" ),
                    own.toArray( new RollupLevel[own.size()] ) ) );
        }
    }

    /**
     * Synchronized so that concurrent first calls build a single cache.
     */
    public static synchronized RTCache getInstance()
    {
        if ( instance == null )
        {
            instance = new RTCache();
        }
        return instance;
    }

    public String[] getTypeNames()
    {
        // Returns the internal array itself, not a copy.
        return typeNames;
    }

    public CachedResourceType getResourceType( String name )
    {
        return types.get( name );
    }
}
