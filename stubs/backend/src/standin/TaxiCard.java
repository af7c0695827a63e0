// Part of the stand-in backend: the taxi card (sign-up with a PIN, billing, balance, PIN change) and the PayPal
// top-up page the card's screen opens, whose success address adds the payment to the client's card when PayPal pays.
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TaxiCard {

    static class Card {
        String pin;
        BigDecimal balance = BigDecimal.ZERO;
        final List<Map<String, Object>> billing = new ArrayList<>();

        Card(String pin) {
            this.pin = pin;
        }
    }

    /** A top-up opened on the PayPal page, waiting for the success or the cancel address. */
    record TopUp(Card card, BigDecimal amount) {
    }

    private final Backend backend;
    final Map<String, Card> cards = new HashMap<>();
    private final Map<String, TopUp> topUps = new HashMap<>();
    private int lastTopUp;

    TaxiCard(Backend backend) {
        this.backend = backend;
        backend.register("TC_SIGNUP", (clientId, data) -> {
            backend.start.active(clientId);
            if (cards.containsKey(clientId)) {
                throw new Backend.Failure(1, "You already have a taxi card.");
            }
            if (data.get("pin") == null || data.get("pin").toString().isEmpty()) {
                throw new Backend.Failure(1, "Please choose a PIN.");
            }
            cards.put(clientId, new Card(data.get("pin").toString()));
            return null;
        });
        backend.register("TC_BILLING", (clientId, data) -> Map.of("billing", card(clientId, data.get("pin")).billing));
        backend.register("TC_AMOUNT_UPDATE", (clientId, data) -> Map.of("amount",
                card(clientId, data.get("pin")).balance.setScale(2).toPlainString()));
        backend.register("TC_PIN_UPDATE", (clientId, data) -> {
            Card card = card(clientId, data.get("old_pin"));
            if (data.get("new_pin") == null || data.get("new_pin").toString().isEmpty()) {
                throw new Backend.Failure(1, "Please choose a new PIN.");
            }
            card.pin = data.get("new_pin").toString();
            return null;
        });
        // the taxi card's top-up: paypal.php?clientID=..&amount=.. (other pages on this address are not the card's)
        backend.page("/shop/paypal.php", query -> {
            Card card = cards.get(query.get("clientID"));
            if (card == null || query.get("amount") == null) {
                return null;
            }
            String id = String.valueOf(++lastTopUp);
            BigDecimal amount = new BigDecimal(query.get("amount")).setScale(2, RoundingMode.HALF_UP);
            topUps.put(id, new TopUp(card, amount));
            return "<html><body><p>Top up your taxi card with £" + amount.toPlainString() + "</p>"
                    + "<a href=\"" + backend.url() + "/shop/paypal_success.php?topup=" + id + "\">Pay</a> "
                    + "<a href=\"" + backend.url() + "/shop/cancel.php?topup=" + id + "\">Cancel</a></body></html>";
        });
        backend.page("/shop/paypal_success.php", query -> {
            TopUp topUp = topUps.get(query.get("topup"));
            if (topUp == null) {
                return null;
            }
            if (!backend.payPalPays) {
                return Backend.NOT_PAID;
            }
            topUps.remove(query.get("topup"));
            LocalDateTime now = LocalDateTime.now();
            topUp.card.balance = topUp.card.balance.add(topUp.amount);
            topUp.card.billing.add(Map.of("amount", topUp.amount.doubleValue(),
                    "date", now.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                    "time", now.format(DateTimeFormatter.ofPattern("HH:mm"))));
            return "<html><body><p>Your taxi card was topped up with £" + topUp.amount.toPlainString() + ".</p></body></html>";
        });
        backend.page("/shop/cancel.php", query -> topUps.remove(query.get("topup")) == null ? null
                : "<html><body><p>The top-up was cancelled.</p></body></html>");
    }

    /** The card of an active client, when the PIN is its own. */
    private Card card(String clientId, Object pin) throws Backend.Failure {
        backend.start.active(clientId);
        Card card = cards.get(clientId);
        if (card == null) {
            throw new Backend.Failure(1, "You have no taxi card yet.");
        }
        if (!card.pin.equals(pin)) {
            throw new Backend.Failure(1, "The PIN is not valid.");
        }
        return card;
    }
}
