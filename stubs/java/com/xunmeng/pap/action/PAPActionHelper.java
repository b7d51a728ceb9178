// Stand-in for the xunmeng PAP attribution SDK's event helper (com.xunmeng.pap.action.PAPActionHelper),
// which is not served anywhere: reports the register event to PAPAction's record.
package com.xunmeng.pap.action;

public class PAPActionHelper {

    /** The register event: its type and whether it succeeded. */
    public static void onEventRegister(int type, boolean success) {
        PAPAction.onEvent("register", type + "," + success);
    }
}
