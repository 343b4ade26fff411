/*
 * The account part of the app server stand-in (see AppServer): sign-up with phone, login codes, profiles and user
 * details. The login code is a sign-in service that is not rebuilt: this plain stand-in makes a code for a phone,
 * prints it to the log, and checks it once.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class AccountRoutes {
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    static void register(AppServer server) {
        server.routes.put("signup_with_phone", p -> {
            String phone = AppServer.required(p, "phone");
            String name = AppServer.required(p, "name").trim();
            if (!phone.matches("09\\d{9}") || name.isEmpty()) {
                return AppServer.message("error", "شماره یا نام نادرست است");
            }
            if (AppServer.find(server.list("users"), "phone", phone) != null) {
                return AppServer.message("error", "این شماره قبلا ثبت شده است");
            }
            JsonObject user = new JsonObject();
            user.addProperty("user_id", String.valueOf(server.list("users").size() + 1));
            user.addProperty("name", name);
            user.addProperty("phone", phone);
            user.addProperty("email", "");
            JsonArray profiles = new JsonArray();
            profiles.add(profile(user.get("user_id").getAsString() + "1", name, "همه", 1));
            user.add("profiles", profiles);
            user.add("favorites", new JsonArray());
            user.add("subscriptions", new JsonArray());
            server.list("users").add(user);
            return answer("ثبت نام انجام شد", user);
        });
        server.routes.put("send_code", p -> {
            String phone = AppServer.required(p, "phone");
            if (AppServer.find(server.list("users"), "phone", phone) == null) {
                return AppServer.message("error", "کاربری با این شماره نیست");
            }
            String code = String.valueOf(1000 + random.nextInt(9000));
            codes.put(phone, code);
            System.out.println("[sign-in stand-in] code for " + phone + ": " + code);
            return AppServer.message("success", "کد تایید ارسال شد");
        });
        server.routes.put("verify_code", p -> {
            String phone = AppServer.required(p, "phone");
            if (!AppServer.required(p, "code").equals(codes.get(phone))) {
                return AppServer.message("error", "کد تایید نادرست است");
            }
            codes.remove(phone);
            return answer("خوش آمدید", AppServer.find(server.list("users"), "phone", phone));
        });
        // What the sign-in stand-in last sent to a phone, as an SMS would show it.
        server.routes.put("/sign-in/outbox", p -> AppServer.message("success", codes.get(AppServer.required(p, "phone"))));
        server.routes.put("user_details", p -> answer("success", server.user(AppServer.required(p, "user_id"))));
        server.routes.put("profiles", p -> {
            JsonObject answer = new JsonObject();
            answer.add("profiles", server.user(AppServer.required(p, "user_id")).get("profiles"));
            return answer;
        });
        server.routes.put("add_profile", p -> {
            JsonArray profiles = server.user(AppServer.required(p, "user_id")).getAsJsonArray("profiles");
            String name = AppServer.required(p, "name").trim();
            String id = AppServer.required(p, "user_id") + (profiles.size() + 1);
            profiles.add(profile(id, name, AppServer.required(p, "age_group"), 0));
            return AppServer.message("success", "پروفایل اضافه شد");
        });
    }

    private static JsonObject profile(String id, String name, String ageGroup, int isDefault) {
        JsonObject profile = new JsonObject();
        profile.addProperty("id", id);
        profile.addProperty("name", name);
        profile.addProperty("age_group", ageGroup);
        profile.addProperty("is_default", isDefault);
        return profile;
    }

    /** The user's fields, without their lists, beside a success message. */
    private static JsonObject answer(String message, JsonObject user) {
        JsonObject answer = AppServer.message("success", message);
        for (String field : new String[]{"user_id", "name", "phone", "email"}) {
            answer.add(field, user.get(field));
        }
        return answer;
    }
}
