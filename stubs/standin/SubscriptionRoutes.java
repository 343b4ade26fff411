/* The subscription part of the app server stand-in (see AppServer): a user's status from their subscriptions. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

class SubscriptionRoutes {
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static void register(AppServer server) {
        server.routes.put("check_user_subscription_status", p -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "inactive");
            for (JsonElement e : server.user(AppServer.required(p, "user_id")).getAsJsonArray("subscriptions")) {
                JsonObject subscription = e.getAsJsonObject();
                if (subscription.get("status").getAsString().equals("1")
                        && !LocalDate.parse(subscription.get("expire_date").getAsString(), DATE).isBefore(LocalDate.now())) {
                    answer.addProperty("status", "active");
                    answer.add("package_title", AppServer.find(server.list("plans"), "plan_id", subscription.get("plan_id").getAsString()).get("name"));
                    answer.add("expire_date", subscription.get("expire_date"));
                }
            }
            return answer;
        });
    }
}
