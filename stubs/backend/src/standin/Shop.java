// Part of the stand-in backend: the city guide's shops (products from seed.json), orders checked against the
// shop's products and limits, each client's last delivery details and orders, and the PayPal pages of an order.
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Shop {

    static class Order {
        int id;
        String clientId;
        String shopName;
        String date;
        BigDecimal total;
        String status;
        final List<Map<String, Object>> products = new ArrayList<>();
    }

    private final Backend backend;
    private final List<Map<String, Object>> shops;
    /** Each client's details of the last order, under the keys SP_ORDER sends them. */
    private final Map<String, Map<String, Object>> deliveryInfo = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();

    Shop(Backend backend) {
        this.backend = backend;
        this.shops = (List<Map<String, Object>>) ((Map<String, Object>) backend.seed.get("shop")).get("shops");
        backend.register("SP_FETCH_PRODUCTS", (client, data) -> {
            Map<String, Object> shop = new LinkedHashMap<>(shop(data.get("businessID")));
            shop.remove("businessID");
            shop.put("categories", absolute((List<Map<String, Object>>) shop.get("categories")));
            shop.put("products", absolute((List<Map<String, Object>>) shop.get("products")));
            return shop;
        });
        backend.register("SP_FETCH_DELIVERY_INFO", (client, data) -> {
            backend.start.active(client);
            return deliveryInfo.getOrDefault(client, Map.of());
        });
        backend.register("SP_ORDER", (client, data) -> {
            backend.start.active(client);
            return order(client, data);
        });
        backend.register("SP_HISTORY", (client, data) -> {
            backend.start.active(client);
            List<Object> history = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order order = orders.get(i);
                if (order.clientId.equals(client)) {
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("orderID", order.id);
                    entry.put("orderNo", orderNo(order));
                    entry.put("orderDate", order.date);
                    entry.put("orderTotal", order.total.doubleValue());
                    entry.put("shopName", order.shopName);
                    entry.put("status", order.status);
                    entry.put("products", order.products);
                    history.add(entry);
                }
            }
            return Map.of("orders", history);
        });
        // an order's PayPal page: paypal.php?clientID=..&orderID=..&drt=.. (other pages on this address are not the shop's)
        backend.page("/shop/paypal.php", query -> {
            Order order = awaitingPayment(query.get("orderID"));
            if (order == null || !order.clientId.equals(query.get("clientID")) || query.getOrDefault("drt", "").isEmpty()) {
                return null;
            }
            return "<html><body><p>Pay £" + order.total.toPlainString() + " for order " + orderNo(order) + " at "
                    + order.shopName + "</p>"
                    + "<a href=\"" + backend.url() + "/shop/paypal_success.php?orderID=" + order.id + "\">Pay</a> "
                    + "<a href=\"" + backend.url() + "/shop/cancel.php?orderID=" + order.id + "\">Cancel</a></body></html>";
        });
        backend.page("/shop/paypal_success.php", query -> backend.payPalPays
                ? paid(query.get("orderID"), "Paid", "Thank you: order %s is paid.")
                : awaitingPayment(query.get("orderID")) == null ? null : Backend.NOT_PAID);
        backend.page("/shop/cancel.php", query -> paid(query.get("orderID"), "Cancelled",
                "The payment was cancelled, and order %s with it."));
    }

    private Map<String, Object> order(String client, Map<String, Object> data) throws Backend.Failure {
        Map<String, Object> shop = shop(data.get("businessID"));
        boolean delivery = number(data.get("delivery")).intValue() == 1;
        boolean payOnline = number(data.get("payOnline")).intValue() == 1;
        for (String key : List.of("clientFirstname", "clientLastname", "clientMobile", "clientAddress")) {
            if (data.get(key) == null || data.get(key).toString().trim().isEmpty()) {
                throw new Backend.Failure(1, "Please give your name, mobile and address.");
            }
        }
        if (delivery && !isSet(shop.get("delivery"))) {
            throw new Backend.Failure(1, "This shop does not deliver: please collect your order at the shop.");
        }
        if (!payOnline && !isSet(shop.get(delivery ? "payOnDelivery" : "payOnPickup"))) {
            throw new Backend.Failure(1, delivery ? "This shop takes no payment on delivery."
                    : "This shop takes no payment on collection.");
        }
        List<Map<String, Object>> basket = (List<Map<String, Object>>) data.get("basket");
        if (basket == null || basket.isEmpty()) {
            throw new Backend.Failure(1, "Your basket is empty.");
        }
        Order order = new Order();
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> item : basket) {
            Map<String, Object> product = product(shop, item.get("productID"));
            BigDecimal quantity = new BigDecimal(number(item.get("quantity")).toString());
            int min = number(product.get("minQuantity")).intValue();
            int max = number(product.get("maxQuantity")).intValue();
            if (quantity.signum() <= 0 || (min != 0 && quantity.compareTo(BigDecimal.valueOf(min)) < 0)) {
                throw new Backend.Failure(1, product.get("name") + ": please order at least " + Math.max(min, 1) + " "
                        + product.get("quantityTypeName") + ".");
            }
            if (max != 0 && quantity.compareTo(BigDecimal.valueOf(max)) > 0) {
                throw new Backend.Failure(1, product.get("name") + ": you can order at most " + max + " "
                        + product.get("quantityTypeName") + ".");
            }
            BigDecimal price = new BigDecimal(product.get("price").toString());
            total = total.add(price.multiply(quantity));
            order.products.add(Map.of("name", product.get("name"), "price", price.doubleValue(),
                    "icon", backend.url() + product.get("icon"), "quantity", quantity.doubleValue()));
        }
        if (delivery) {
            total = total.add(new BigDecimal(shop.get("deliveryCost").toString()));
            BigDecimal minimum = new BigDecimal(shop.get("deliveryMinimumOrderAmount").toString());
            if (total.compareTo(minimum) < 0) {
                throw new Backend.Failure(1, "The minimum order for delivery is £" + money(minimum) + ".");
            }
        }
        order.id = orders.size() + 1;
        order.clientId = client;
        order.shopName = (String) business(shop.get("businessID")).get("name");
        order.date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        order.total = total.setScale(2, RoundingMode.HALF_UP);
        order.status = payOnline ? "Awaiting payment" : "Received";
        orders.add(order);

        // the address is kept from delivery orders only: on collection the app sends the shop's
        Map<String, Object> details = new LinkedHashMap<>(deliveryInfo.getOrDefault(client, Map.of()));
        for (String key : List.of("clientFirstname", "clientLastname", "clientMobile")) {
            details.put(key, data.get(key));
        }
        if (delivery) {
            details.put("clientAddress", data.get("clientAddress"));
        }
        deliveryInfo.put(client, details);

        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("orderID", order.id);
        reply.put("message", data.get("clientFirstname") + " " + data.get("clientLastname") + ", your order " + orderNo(order)
                + " (£" + money(order.total) + ") will be " + (delivery ? "delivered to " + data.get("clientAddress")
                        : "ready for collection at " + order.shopName) + ".");
        return reply;
    }

    /** Ends an order's payment with the status, answering the page; null when no order awaits its payment. */
    private String paid(String orderId, String status, String message) {
        Order order = awaitingPayment(orderId);
        if (order == null) {
            return null;
        }
        order.status = status;
        return "<html><body><p>" + String.format(message, orderNo(order)) + "</p></body></html>";
    }

    private Order awaitingPayment(String orderId) {
        for (Order order : orders) {
            if (String.valueOf(order.id).equals(orderId) && order.status.equals("Awaiting payment")) {
                return order;
            }
        }
        return null;
    }

    /** The seeded shop of the business (its id sent as a number or a string). */
    private Map<String, Object> shop(Object businessId) throws Backend.Failure {
        for (Map<String, Object> shop : shops) {
            if (String.valueOf(shop.get("businessID")).equals(String.valueOf(businessId))) {
                return shop;
            }
        }
        throw new Backend.Failure(1, "This business has no shop.");
    }

    private static Map<String, Object> product(Map<String, Object> shop, Object productId) throws Backend.Failure {
        for (Map<String, Object> product : (List<Map<String, Object>>) shop.get("products")) {
            if (String.valueOf(product.get("id")).equals(String.valueOf(productId))) {
                return product;
            }
        }
        throw new Backend.Failure(1, "A product in your basket is no longer sold.");
    }

    private Map<String, Object> business(Object id) {
        for (Map<String, Object> business : backend.poi.list("businesses")) {
            if (business.get("id").equals(id)) {
                return business;
            }
        }
        return Map.of("name", "");
    }

    /** Copies of the items with their icon and picture addresses on this server. */
    private List<Map<String, Object>> absolute(List<Map<String, Object>> items) {
        List<Map<String, Object>> copies = new ArrayList<>();
        for (Map<String, Object> item : items) {
            Map<String, Object> copy = new LinkedHashMap<>(item);
            for (String key : List.of("icon", "picture")) {
                if (copy.containsKey(key)) {
                    copy.put(key, backend.url() + copy.get(key));
                }
            }
            copies.add(copy);
        }
        return copies;
    }

    private static Number number(Object value) throws Backend.Failure {
        if (!(value instanceof Number)) {
            throw new Backend.Failure(2, "Bad request: a number was expected, not " + value);
        }
        return (Number) value;
    }

    private static boolean isSet(Object flag) {
        return flag instanceof Number && ((Number) flag).intValue() == 1;
    }

    private static String orderNo(Order order) {
        return String.format("SH%05d", order.id);
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
