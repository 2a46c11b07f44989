/*
 * Models an analytics event as a name, an optional category and a JSON object of properties, built
 * through a fluent builder. Each addProperty overload boxes its value and funnels it into one
 * shared put, then returns the builder so calls can be chained before build().
 */
package app.event;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo {

    public String eventName;
    public JSONObject properties;
    public String category;

    public EventInfo(String aEventName, JSONObject aProperties, String aCategory) {
        eventName = aEventName;
        properties = aProperties;
        category = aCategory;
    }

    public static EventBuilder newBuilder(String aEventName) {
        return new EventBuilder(aEventName);
    }

    public static EventBuilder newBuilder(String aEventName, String aCategory) {
        return new EventBuilder(aEventName, aCategory);
    }

    /**
     * The builder hands its own JSONObject to every EventInfo it builds without copying it.
     * Properties added after build(), or a second build(), therefore change or share the same
     * properties object.
     */
    public static class EventBuilder {

        public String eventName;
        public JSONObject properties;
        public String category;

        /**
         * The category stays null with this constructor.
         */
        public EventBuilder(String aEventName) {
            eventName = aEventName;
            properties = new JSONObject();
        }

        public EventBuilder(String aEventName, String aCategory) {
            eventName = aEventName;
            category = aCategory;
            properties = new JSONObject();
        }

        /**
         * org.json throws the checked JSONException for a null key or a non-finite number such as
         * NaN, so it is rethrown unchecked. The overloads can then return this without declaring
         * exceptions.
         */
        private void putProperty(String key, Object value) {
            try {
                properties.put(key, value);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        public EventBuilder addProperty(String key, int value) {
            putProperty(key, value);
            return this;
        }

        public EventBuilder addProperty(String key, double value) {
            putProperty(key, value);
            return this;
        }

        public EventBuilder addProperty(String key, long value) {
            putProperty(key, value);
            return this;
        }

        public EventBuilder addProperty(String key, boolean value) {
            putProperty(key, value);
            return this;
        }

        public EventBuilder addProperty(String key, Object value) {
            putProperty(key, value);
            return this;
        }

        public EventBuilder addProperty(String key, String value) {
            putProperty(key, value);
            return this;
        }

        public EventInfo build() {
            return new EventInfo(eventName, properties, category);
        }
    }
}
