/*
 * Supplies the fixed entities for the general info part of a detail view, namely attributes,
 * schedule and variables, each built from the same info.
 */
package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.application.domain.spi.CTDomainEntityServiceAdapter;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.slm.sla.common.ui.control.schedule.dv.ScheduleDomainEntity;
import com.caldazo.slm.sla.common.ui.control.variable.dv.VariableDomainEntity;
import com.caldazo.slm.sla.slam.ui.dv.generalinfo.attributes.AttributesDomainEntity;

import java.util.ArrayList;
import java.util.List;

public class GeneralInfoDomainService extends CTDomainEntityServiceAdapter {

    public List getDomainEntities(CTDetailViewInfo info) {
        List list = new ArrayList();
        // A new list is built on every call, and the order of the adds is the order of the
        // entities in it.
        list.add(new AttributesDomainEntity(info));
        list.add(new ScheduleDomainEntity(info));
        list.add(new VariableDomainEntity(info));
        return list;
    }
}
