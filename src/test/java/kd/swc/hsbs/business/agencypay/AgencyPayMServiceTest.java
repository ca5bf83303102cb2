/*
 * Registers a cas agentPayInfoService with payers 7 and 9 and checks that both
 * AgencyPayMService.getAgentPayIdList and PaySubjectHelper.getFiReceiveOrgList return those ids in
 * that order.
 */
package kd.swc.hsbs.business.agencypay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.mservice.ServiceDispatcher;
import kd.fi.cas.AgentPayInfoService;
import kd.swc.hsbs.business.basedata.paysubject.PaySubjectHelper;

class AgencyPayMServiceTest {

    @Test
    void payersComeFromTheCasAgentPayInfoService() {
        ServiceDispatcher.register("fi", "cas", "agentPayInfoService", new AgentPayInfoService(List.of(7L, 9L)));
        assertEquals(List.of(7L, 9L), AgencyPayMService.getAgentPayIdList());
        assertEquals(List.of(7L, 9L), PaySubjectHelper.getFiReceiveOrgList());
    }
}
