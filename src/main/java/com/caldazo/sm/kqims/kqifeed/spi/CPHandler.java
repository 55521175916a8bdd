package com.caldazo.sm.kqims.kqifeed.spi;

import com.caldazo.sm.kqims.om.kqi.KQIContent;

/**
 * A handler of the KQI feed: it is handed each KQI content (one KQI data file) the feed receives.
 */
public interface CPHandler
{
    void process (KQIContent content);
}
