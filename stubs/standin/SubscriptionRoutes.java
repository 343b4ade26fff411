/*
 * The subscription part of the app server stand-in (see AppServer): a user's status and history from their
 * subscriptions, the plans, and the record of a purchase that the app reports after CafeBazaar took the payment. It
 * records only an order that it knows was paid (AppServer.paidOrders): any other is refused.
 */
package standin;

import com.google.gson.JsonArray;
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
        server.routes.put("subscription_history", p -> {
            JsonArray history = new JsonArray();
            for (JsonElement e : server.user(AppServer.required(p, "user_id")).getAsJsonArray("subscriptions")) {
                JsonObject subscription = e.getAsJsonObject().deepCopy();
                subscription.add("plan_title", AppServer.find(server.list("plans"), "plan_id", subscription.get("plan_id").getAsString()).get("name"));
                history.add(subscription);
            }
            return history;
        });
        server.routes.put("all_package", p -> server.list("plans"));
        server.routes.put("store_payment_info", p -> {
            JsonArray subscriptions = server.user(AppServer.required(p, "user_id")).getAsJsonArray("subscriptions");
            JsonObject plan = AppServer.find(server.list("plans"), "plan_id", AppServer.required(p, "plan_id"));
            if (plan == null) {
                throw new AppServer.Failure(404, "no such plan");
            }
            if (!server.paidOrders.remove(AppServer.required(p, "payment_info"))) {
                return AppServer.message("error", "پرداخت این سفارش تایید نشد");
            }
            LocalDate today = LocalDate.now();
            JsonObject subscription = new JsonObject();
            subscription.add("plan_id", plan.get("plan_id"));
            subscription.addProperty("payment_info", AppServer.required(p, "payment_info"));
            subscription.addProperty("payment_timestamp", today.format(DATE));
            subscription.addProperty("start_date", today.format(DATE));
            subscription.addProperty("expire_date", today.plusDays(plan.get("day").getAsLong()).format(DATE));
            subscription.addProperty("status", "1");
            subscriptions.add(subscription);
            return AppServer.message("success", "اشتراک شما فعال شد");
        });
    }
}
