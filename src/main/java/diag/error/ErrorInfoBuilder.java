/*
 * Flattens a Throwable and an optional c_2 into an alternating key/value Object array. The array
 * holds the exception's simple class name, its message and its stack trace, plus error_code from
 * c_2.a() when c_2 is given.
 */
package diag.error;

import android.text.TextUtils;
import android.util.Pair;

import com.digitalturbine.ignite.authenticator.events.c_2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public abstract class ErrorInfoBuilder {
    public static Object[] buildErrorInfo(Throwable t, c_2 error) {
        final List<Pair<Object, Object>> pairList = new ArrayList<>(3);
        pairList.add(new Pair<>("exception_name", t.getClass().getSimpleName()));
        // The message may be null and is stored as is.
        pairList.add(new Pair<>("description", t.getMessage()));

        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        t.printStackTrace(printWriter);
        final String stackTrace = writer.getBuffer().toString();
        // The trace is added only when printing it produced text.
        if (!TextUtils.isEmpty(stackTrace)) {
            pairList.add(new Pair<>("stack_trace", stackTrace));
        }

        if (error != null) {
            pairList.add(new Pair<>("error_code", error.a()));
        }

        // The array holds two slots per pair, e.g. four pairs give [exception_name, name,
        // description, message, stack_trace, trace, error_code, code].
        final Object[] objects = new Object[pairList.size() * 2];
        for (int i = 0, j = 0; i < pairList.size(); i++) {
            final Pair<Object, Object> pair = pairList.get(i);
            objects[j++] = pair.first;
            objects[j++] = pair.second;
        }
        return objects;
    }
}
