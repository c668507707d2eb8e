/*
 * Stand-in for the app's backend (the real one can't be had): the account books of paid groups
 * (the app's ChannelService /v3/accounts calls) and the app's membership group in the local
 * stand-in server, in memory.
 *
 *   GET  /v3/accounts/summarize            channel_id -> {balance, income, payout} ("0.00" text)
 *   POST /v3/accounts/record-payout        channel_id, amount, description (the owner) -> true
 *   GET  /v3/accounts/payout-query         channel_id, page, limit, timestamp -> {data [payout]}, newest first
 *   POST /v3/accounts/remove-payout-record accountbook_id (the owner) -> {delete}
 *   GET  /v3/accounts/income-query-1       channel_id, page, limit, timestamp -> {data [{fund_raising_id,
 *                                          description, charge_count}]}: the group's one fund, its join fees
 *   GET  /v3/accounts/income-query-2       channel_id, fund_raising_id, page, limit, timestamp -> {data [income]}
 *   GET  /v3/app/charge-channel            -> {join_pay, channel_id, creator} of the membership group
 *
 * A paid group's income is the join fees of its paid orders (GroupRoutes.orders); its payouts are
 * what its owner records; the balance is income less payouts. An order is paid only when a test
 * confirms it (confirmOrder, as the payment service would, together with the app's payment
 * stand-in's own paid call): then the payer joins the group (GroupRoutes tells the members, the
 * payer's app takes that as the paid join), and one who paid for the membership
 * group (setChargeChannel) becomes a member of the app. The books are for the group's members;
 * everything needs a signed-in user.
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class FundRoutes {

    /** One line of a group's book: a join fee (income) or a payout. */
    public static final class Entry {
        public final String id;
        public final String channelId;
        public final String userId;
        public final boolean income;
        public final long cents;
        public final String description;
        public final String createdAt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date());

        Entry(String id, String channelId, String userId, boolean income, long cents, String description) {
            this.id = id;
            this.channelId = channelId;
            this.userId = userId;
            this.income = income;
            this.cents = cents;
            this.description = description;
        }
    }

    private final Accounts accounts;
    private final ChannelRoutes channels;
    private final GroupRoutes groups;
    private final List<Entry> entries = new ArrayList<Entry>();
    private String chargeChannelId;

    FundRoutes(Accounts accounts, ChannelRoutes channels, GroupRoutes groups, Router router) {
        this.accounts = accounts;
        this.channels = channels;
        this.groups = groups;
        route(router, "GET", "/v3/accounts/summarize", new Router.Handler() {
            public Reply handle(Request r) {
                ChannelRoutes.ChannelRecord c = paidGroup(r, false);
                long income = sum(c.id, true);
                long payout = sum(c.id, false);
                return Envelope.ok(Json.obj("balance", text(income - payout), "income", text(income), "payout", text(payout)));
            }
        });
        route(router, "POST", "/v3/accounts/record-payout", new Router.Handler() {
            public Reply handle(Request r) {
                return recordPayout(r);
            }
        });
        route(router, "GET", "/v3/accounts/payout-query", new Router.Handler() {
            public Reply handle(Request r) {
                return list(r, paidGroup(r, false), false);
            }
        });
        route(router, "POST", "/v3/accounts/remove-payout-record", new Router.Handler() {
            public Reply handle(Request r) {
                return removePayout(r);
            }
        });
        route(router, "GET", "/v3/accounts/income-query-1", new Router.Handler() {
            public Reply handle(Request r) {
                ChannelRoutes.ChannelRecord c = paidGroup(r, false);
                int count = 0;
                for (Entry e : entries) {
                    if (e.income && e.channelId.equals(c.id)) count++;
                }
                JsonArray data = new JsonArray();
                data.add(Json.obj("fund_raising_id", c.id, "description", c.name, "charge_count", String.valueOf(count)));
                return Envelope.ok(Json.obj("data", data));
            }
        });
        route(router, "GET", "/v3/accounts/income-query-2", new Router.Handler() {
            public Reply handle(Request r) {
                return list(r, paidGroup(r, false), true);
            }
        });
        route(router, "GET", "/v3/app/charge-channel", new Router.Handler() {
            public Reply handle(Request r) {
                accounts.requireUser(r);
                ChannelRoutes.ChannelRecord c = channels.channel(chargeChannelId);
                if (c == null) return Envelope.fail("Membership is not on sale");
                return Envelope.ok(Json.obj("join_pay", String.format("%.2f", c.joinPay), "channel_id", c.id, "creator", c.ownerId));
            }
        });
    }

    /** Adds a route whose handler holds the channels' lock, as the group routes do. */
    private void route(Router router, String method, String path, final Router.Handler handler) {
        router.add(method, path, new Router.Handler() {
            public Reply handle(Request r) throws Exception {
                synchronized (channels) {
                    return handler.handle(r);
                }
            }
        });
    }

    // ---- for tests ----

    /**
     * Test hook: the payment service confirms a join-fee order (GroupRoutes.orders); the payer joins
     * the group and its fee goes into the group's book. False when unknown or not unpaid.
     */
    public boolean confirmOrder(String orderId) {
        synchronized (channels) {
            JsonObject order = orderId == null ? null : groups.orders.get(orderId);
            if (order == null || !"unpaid".equals(order.get("status").getAsString())) return false;
            ChannelRoutes.ChannelRecord c = channels.channel(order.get("channel_id").getAsString());
            if (c == null) return false;
            String userId = order.get("user_id").getAsString();
            order.addProperty("status", "paid");
            if (!c.members.containsKey(userId)) {
                groups.addMember(c, userId);
            }
            entries.add(new Entry(accounts.nextId(), c.id, userId, true,
                    new BigDecimal(order.get("amount").getAsString()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValueExact(), "Join fee"));
            UserRecord payer = accounts.byId(userId);
            if (c.id.equals(chargeChannelId) && payer != null) {
                payer.isMember = 1;
            }
            return true;
        }
    }

    /** Test hook: the paid group whose join fee buys the app's membership. */
    public void setChargeChannel(String channelId) {
        synchronized (channels) {
            chargeChannelId = channelId;
        }
    }

    public List<Entry> entries() {
        synchronized (channels) {
            return new ArrayList<Entry>(entries);
        }
    }

    // ---- routes ----

    private Reply recordPayout(Request r) {
        UserRecord me = accounts.requireUser(r);
        ChannelRoutes.ChannelRecord c = paidGroup(r, true);
        long cents;
        try {
            cents = new BigDecimal(r.text("amount")).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValueExact();
        } catch (RuntimeException e) {
            return Envelope.fail("Enter the amount");
        }
        String description = r.text("description");
        if (cents <= 0) return Envelope.fail("Enter the amount");
        if (description == null) return Envelope.fail("Enter what it was for");
        if (cents > sum(c.id, true) - sum(c.id, false)) return Envelope.fail("The payout exceeds the balance");
        entries.add(new Entry(accounts.nextId(), c.id, me.id, false, cents, description));
        return Envelope.ok(true);
    }

    private Reply removePayout(Request r) {
        UserRecord me = accounts.requireUser(r);
        String id = r.text("accountbook_id");
        for (Entry e : entries) {
            if (!e.income && e.id.equals(id)) {
                ChannelRoutes.ChannelRecord c = channels.channel(e.channelId);
                if (c == null || !me.id.equals(c.ownerId)) return Envelope.fail("Only the group's owner may do this");
                entries.remove(e);
                return Envelope.ok(Json.obj("delete", true));
            }
        }
        return Envelope.ok(Json.obj("delete", false));
    }

    /** The group's payouts or (of its one fund) join fees, newest first, a page of them. */
    private Reply list(Request r, ChannelRoutes.ChannelRecord c, boolean income) {
        int page = Math.max(1, r.intParam("page", 1));
        int limit = Math.max(1, r.intParam("limit", 20));
        List<Entry> rows = new ArrayList<Entry>();
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry e = entries.get(i);
            if (e.income == income && e.channelId.equals(c.id)) rows.add(e);
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < rows.size() && i < page * limit; i++) {
            Entry e = rows.get(i);
            UserRecord u = accounts.byId(e.userId);
            JsonObject o = Json.obj("accountbook_id", e.id, "channel_id", e.channelId, "user_id", e.userId,
                    "charge_type", income ? "income" : "payout", "created_at", e.createdAt, "updated_at", e.createdAt,
                    "description", e.description, "fee", yuan(e.cents), "balance", yuan(balanceAfter(e)), "_status", 0);
            if (income) {
                o.addProperty("fund_raising_id", c.id);
                o.addProperty("app_id", u == null ? "" : u.appId);
                o.addProperty("user_fullname", u == null ? null : u.fullname);
                o.addProperty("user_avatar", u == null ? null : u.avatar);
            }
            data.add(o);
        }
        return Envelope.ok(Json.obj("data", data));
    }

    // ---- helpers ----

    /** The paid group named by channel_id, which the user is in (owner: owns); else a failure reply. */
    private ChannelRoutes.ChannelRecord paidGroup(Request r, boolean owner) {
        UserRecord me = accounts.requireUser(r);
        ChannelRoutes.ChannelRecord c = channels.channel(r.text("channel_id"));
        if (c == null || c.specialType != 2 || !c.members.containsKey(me.id)) {
            throw new Reply.Halt(Envelope.fail("You are not in this paid group"));
        }
        if (owner && !me.id.equals(c.ownerId)) {
            throw new Reply.Halt(Envelope.fail("Only the group's owner may do this"));
        }
        return c;
    }

    private long sum(String channelId, boolean income) {
        long sum = 0;
        for (Entry e : entries) {
            if (e.income == income && e.channelId.equals(channelId)) sum += e.cents;
        }
        return sum;
    }

    /** The group's balance right after this entry. */
    private long balanceAfter(Entry entry) {
        long balance = 0;
        for (Entry e : entries) {
            if (!e.channelId.equals(entry.channelId)) continue;
            balance += e.income ? e.cents : -e.cents;
            if (e == entry) break;
        }
        return balance;
    }

    private static String text(long cents) {
        return String.format("%.2f", yuan(cents));
    }

    private static double yuan(long cents) {
        return BigDecimal.valueOf(cents).movePointLeft(2).doubleValue();
    }
}
