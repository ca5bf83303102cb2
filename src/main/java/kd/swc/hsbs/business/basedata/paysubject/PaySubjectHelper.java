/*
 * Hands pay-subject code the agency-pay id lookup, and joins row numbers into one string for error
 * messages.
 */
package kd.swc.hsbs.business.basedata.paysubject;

import java.util.List;
import java.util.Set;

import kd.swc.hsbs.business.agencypay.AgencyPayMService;

public class PaySubjectHelper {
    
    public static List<Long> getFiReceiveOrgList() {
        return AgencyPayMService.getAgentPayIdList();
    }
    
    public static String getErrorRowStr(Set<Integer> noNameRow) {

        StringBuilder strBuilder = new StringBuilder();
        // Rows are joined with a full-width comma and no spaces, in the set's iteration order:
        // rows 3 and 7 give "3，7", and an empty set gives "".
        char point = '，';
        int i = 0;
        for (Integer row : noNameRow) {
            if (i > 0) {
                strBuilder.append(point);
            }
            strBuilder.append(row);
            i++;
        }
        return strBuilder.toString();
    }

}
