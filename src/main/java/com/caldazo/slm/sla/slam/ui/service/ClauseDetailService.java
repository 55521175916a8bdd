/*
 * Builds the detail view info for a selected clause: the constructor looks up the KQI cache
 * service once, and getDetailViewInfo reads the Clause held by a ClauseEntity, fetches the cached
 * KQI model named by that clause, and wraps the entity and the model together.
 */
package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.application.domain.spi.CTDomainDetailViewService;
import com.caldazo.gui.application.domain.spi.CTDomainEntity;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.ui.control.clause.dv.ClauseDetailViewInfo;
import com.caldazo.slm.sla.common.ui.control.clause.dv.ClauseEntity;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;

public class ClauseDetailService implements CTDomainDetailViewService {

    /**
     * Looked up once in the constructor and shared by every later call.
     */
    private final KQICacheService service;

    public ClauseDetailService() {
        ServiceManager mgr = ServiceManager.getServiceManager();
        service =
            (KQICacheService) mgr.lookupService(KQICacheService.class);
    }

    public CTDetailViewInfo getDetailViewInfo(CTDetailViewInfo info,
                                              CTDomainEntity entity) {
        CachedKQIModel kqiModel = null;
        // When info is null or the entity is not a ClauseEntity, the model stays null, but a
        // ClauseDetailViewInfo is still returned for the entity.
        if ((info != null) && (entity instanceof ClauseEntity)) {
            ClauseEntity selectedClauseEntity = (ClauseEntity) entity;
            Clause clause = (Clause) selectedClauseEntity.getData();
            kqiModel = service.getCachedKQIModel(clause.getKqiModelName());
        }
        return new ClauseDetailViewInfo(entity, kqiModel);
    }

    public long getTimeOut() {
        return 0;
    }
}
