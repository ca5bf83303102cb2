package kd.fi.cas;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the finance cloud cas app's agentPayInfoService, another cloud's server: answers the payers
 * whose agent-pay account is open, as its host (the example, or a test) gave them.
 */
public class AgentPayInfoService {

    private final List<Long> payerIds;

    public AgentPayInfoService(List<Long> payerIds) {
        this.payerIds = payerIds;
    }

    public List<Long> getPayer() {
        return new ArrayList<>(payerIds);
    }
}
