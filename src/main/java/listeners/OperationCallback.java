/*
 * Reports an ExternalOperation's completion, its failure, or an int percentage while it runs.
 */
package listeners;

import enums.ExternalOperation;

public interface OperationCallback {
    void onOperationComplete(ExternalOperation operation);
    void onOperationCompletePercentage(ExternalOperation operation, int percentage);
    void onOperationFail(ExternalOperation operation);
}
