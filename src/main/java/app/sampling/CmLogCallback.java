/*
 * Receives record maps to upload and log messages tagged with a usecase string.
 */
package app.sampling;

import java.util.HashMap;

public interface CmLogCallback {

    void upload(HashMap<String, Object> data);

    void printLog(String usecase, String message);
}
