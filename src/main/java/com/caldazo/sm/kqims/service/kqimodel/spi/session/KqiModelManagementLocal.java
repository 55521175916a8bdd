package com.caldazo.sm.kqims.service.kqimodel.spi.session;

import com.caldazo.service.spi.session.Session;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;

import java.util.List;

/**
 * The KQI model session ("kqimodel") as its clients see it.
 */
public interface KqiModelManagementLocal extends Session
{
    List<KqiModelValue> getKqiModels ();

    /**
     * @return the model of that name, or null.
     */
    KqiModelValue getKqiModel (String name);
}
