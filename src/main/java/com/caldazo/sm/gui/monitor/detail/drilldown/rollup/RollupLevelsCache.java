package com.caldazo.sm.gui.monitor.detail.drilldown.rollup;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 
 * A utilidade desta classe é proceder ao carregamento dos resource types de acordo com os
 * rollups disponíveis na raiz.
 * 
 */
public class RollupLevelsCache
{
    // Variables declaration
    //
    private static RollupLevelsCache rollupLevelsCache = null;
    
    private static final CTLogger logger = LoggingManager.getLogger( RollupLevelsCache.class );

    /**
     * All three maps are keyed by rollup level id and are filled together. They stay null until
     * the first lookup.
     */
    private Map<Integer, String> rollupUserLabelCache = null;

    private Map<Integer, RollupLevel> rollupLevelCache = null;

    private Map<Integer, String> rollupResourceTypeCache = null;

    /**
     * Empty constructor
     * 
     */
    private RollupLevelsCache() throws OMIllegalStateException, ObjectNotFoundException,
            OMIllegalArgumentException
    {

    }

    /**
     * Get instance
     * 
     * @return a single instance of the <code>RollupLevelsCache</code>
     */
    public synchronized static RollupLevelsCache getInstance()
    {
        // The instance is created once under the class lock. If the constructor throws, the error
        // is logged and null is returned, and the next call tries again.
        if ( rollupLevelsCache == null )
        {
            try
            {
                rollupLevelsCache = new RollupLevelsCache();
            }
            catch ( OMIllegalStateException e )
            {
                logger.error( e );
            }
            catch ( ObjectNotFoundException e )
            {
                logger.error( e );

            }
            catch ( OMIllegalArgumentException e )
            {
                logger.error( e );
            }
        }
        return rollupLevelsCache;
    }

    /**
     * Esta função é utilizada para, numa base de lazy loading, verificar se a cache de rollup Levels está preenchida.
     * 
     * Na primeira utilização esta cache é preenchida.
     * 
     * Os dados são carregados a partir da raíz e mapeados por:
     * 
     * - Display label
     * - Rollup level
     * - Resource Type name
     * 
     */
    private void ensureIfCacheWasLoaded()
    {
        // A null label map means the cache is not loaded yet. All three maps are assigned
        // together, so checking one is enough. Once loaded, this class never reloads them.
        if ( this.rollupUserLabelCache == null )
        {
            this.rollupUserLabelCache = new HashMap<Integer, String>();
            this.rollupLevelCache = new HashMap<Integer, RollupLevel>();
            this.rollupResourceTypeCache = new HashMap<Integer, String>();

            // Obtenção dos rt_names
            String[] typeNames = RTCache.getInstance().getTypeNames();

            // When RTCache reports no type names, the maps stay empty but non-null, so later calls
            // do not try to load again.
            if ( typeNames != null )
            {
                // Every resource type is fetched from RTCache first and only then indexed, one
                // entry per type name.
                CachedResourceType[] allResourceTypeValues = new CachedResourceType[typeNames.length];

                for ( int i = 0; i < typeNames.length; i++ )
                {
                    allResourceTypeValues[i] = RTCache.getInstance().getResourceType( typeNames[i] );
                }

                for ( CachedResourceType resourceTypeValue : allResourceTypeValues )
                {
                    RollupLevel[] levels = resourceTypeValue.getLevels();
                    String resourceType = resourceTypeValue.getName();

                    // Each level is stored under its id in all three maps. If two resource types
                    // hold the same id, the type read last wins in every map.
                    for ( RollupLevel rl : levels )
                    {
                        rollupUserLabelCache.put( rl.getId(), rl.getDisplayLabel() );
                        rollupLevelCache.put( rl.getId(), rl );
                        rollupResourceTypeCache.put( rl.getId(), resourceType );
                    }
                }
            }
        }
    }

    /**
     * 
     * A partir dos Resource Levels obtem o ID do nó do rollup correspondente.
     * 
     * @param resourceLevels
     *            Lista de Resource Levels
     * @return id do nó do rollup correspondente. <code>null</code> caso não encontre.
     */
    public synchronized Integer getRollupLevel( String[] resourceLevels )
    {
        if ( resourceLevels == null )
        {
            throw new IllegalArgumentException( "Resource Levels id is NULL" );
        }

        ensureIfCacheWasLoaded();

        // HashMap order is unspecified, so if several levels have matching base levels, which id
        // comes back is not fixed.
        Iterator<RollupLevel> it = rollupLevelCache.values().iterator();

        while ( it.hasNext() )
        {
            RollupLevel rl = it.next();

            RollupLevel[] baseLevels = rl.getBaseLevels();

            if ( baseLevels != null )
            {
                List<String> levelNames = new ArrayList<String>();
                for ( RollupLevel baseLevel : baseLevels )
                {
                    levelNames.add( baseLevel.getDisplayLabel() );
                }

                // The match is on count plus membership, so order is ignored. For example,
                // {"A","B"} matches base levels labelled "B","A".
                if ( levelNames.size() == resourceLevels.length )
                {
                    boolean theSame = true;

                    for ( String s : resourceLevels )
                    {
                        if ( !levelNames.contains( s ) )
                        {
                            theSame = false;
                            break;
                        }
                    }

                    if ( theSame )
                    {
                        // Returns the first match met in iteration.
                        return new Integer( rl.getId() );
                    }
                }
            }
        }

        return null;
    }

    /**
     * Retorna a label do rollup correspondente a partir do rollup id e resource ids.
     * 
     * @param rollupId
     *            identificador do rollup
     * @param resIds
     *            Resource ids. <i>Não é tido em consideração</i>
     * @return label do rollup correspondente ao rollup ID.
     */
    public synchronized String getUserLabel( Integer rollupId, Integer[] resIds )
    {
        if ( rollupId == null )
        {
            throw new IllegalArgumentException( "Rollup id is NULL" );
        }

        ensureIfCacheWasLoaded();

        // Gives null for an unknown id. resIds plays no part in the lookup.
        return this.rollupUserLabelCache.get( rollupId );
    }

    /**
     * Obtem o rollup id a partir do userLabel
     * 
     * @param rollupUserLabel
     *            display name.
     * @return rollup ID correspondente ao display name.
     */
    public synchronized Integer getRollupLevel( String rollupUserLabel )
    {
        if ( rollupUserLabel == null )
        {
            throw new IllegalArgumentException( "Rollup user label is NULL" );
        }

        ensureIfCacheWasLoaded();

        // Returns the first id whose label is equal. Labels can repeat across resource types, so
        // use the overload taking a resource type to pick one.
        for ( Entry<Integer, String> entry : this.rollupUserLabelCache.entrySet() )
        {
            if ( entry.getValue() != null && rollupUserLabel.equals( entry.getValue() ) )
            {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * A partir do userLabel (display name) e do tipo de recurso obtem o nó associado.
     * 
     * @param rollupUserLabel
     *            o nome associado ao rollup
     * @param resourceType
     *            Resource Type associado ao nó. Se a ID ou o display label pertencer a outra árvore, este parâmetro
     *            determina o nó.
     * @return id do rollup correspondente
     */
    public synchronized Integer getRollupLevel( String rollupUserLabel, String resourceType )
    {
        if ( rollupUserLabel == null )
        {
            throw new IllegalArgumentException( "Rollup user label is NULL" );
        }

        if ( resourceType == null )
        {
            throw new IllegalArgumentException( "Resource Type is NULL" );
        }

        ensureIfCacheWasLoaded();

        // Collects the ids belonging to the resource type and the ids carrying the label, then
        // returns an id present in both lists.
        List<Integer> resourceTypeID = new ArrayList<Integer>();
        List<Integer> userLabelID = new ArrayList<Integer>();

        for ( Entry<Integer, String> entry : this.rollupResourceTypeCache.entrySet() )
        {
            if ( entry.getValue() != null && resourceType.equals( entry.getValue() ) )
            {
                resourceTypeID.add( entry.getKey() );
            }
        }

        for ( Entry<Integer, String> entry : this.rollupUserLabelCache.entrySet() )
        {
            if ( entry.getValue() != null && rollupUserLabel.equals( entry.getValue() ) )
            {
                userLabelID.add( entry.getKey() );
            }
        }

        // Returns null when the two lists have no id in common. Each label id is checked against
        // every type id.
        for ( int count = 0; count < userLabelID.size(); count++ )
        {
            Integer compareUL_ID = userLabelID.get( count );

            for ( int z = 0; z < resourceTypeID.size(); z++ )
            {
                Integer compareRT_ID = resourceTypeID.get( z );

                if ( compareRT_ID.equals( compareUL_ID ) )
                {
                    return compareRT_ID;
                }
            }
        }

        return null;
    }

    /**
     * Obtem o nó do rollup pela ID.
     * 
     * @param rollupId
     *            id do rollup.
     * @param resIds
     *            <i>Não é tido em consideração</i>
     * @return Rollup Node correspondente ao rollup ID.
     */
    public synchronized RollupLevel getRollupLevel( Integer rollupId, Integer[] resIds )
    {
        if ( rollupId == null )
        {
            throw new IllegalArgumentException( "Rollup id is NULL" );
        }

        ensureIfCacheWasLoaded();

        // Obtem-se o rollup
        //
        return this.rollupLevelCache.get( rollupId );
    }

}
