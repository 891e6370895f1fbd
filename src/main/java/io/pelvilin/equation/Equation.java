/*
 * Runs one messaging account kept mostly in memory. An account file under a data directory holds
 * the account; it is read or created there. The account connects to a SignalService under its own
 * recipient key. Users, messages, drafts and read timestamps live in maps. Sent and received
 * messages share one insertion-ordered map, and channels are worked out from each message's author
 * and recipient rather than stored. Call createAccount if needed, then initialize, before any
 * method that uses the account. Incoming envelopes arrive synchronously inside another instance's
 * send, which updates users and messages before notifying the message listener.
 */
package io.pelvilin.equation;

import io.pelvilin.clientdata.attachment.AttachmentRecord;
import io.pelvilin.clientdata.channel.ChannelKey;
import io.pelvilin.clientdata.channel.ChannelRecord;
import io.pelvilin.clientdata.draft.DraftRecord;
import io.pelvilin.clientdata.draft.UpdateDraftRequest;
import io.pelvilin.clientdata.message.MessageKey;
import io.pelvilin.clientdata.recipient.RecipientKey;
import io.pelvilin.equation.message.MessagingClient;
import io.pelvilin.equation.model.Account;
import io.pelvilin.equation.model.Attachment;
import io.pelvilin.equation.model.Message;
import io.pelvilin.equation.model.MessageRecord;
import io.pelvilin.equation.model.UserRecord;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import stubs.SignalService;

/**
 * open() hands this out as an EquationAPI whose calls run the same-named method here; one with
 * none throws UnsupportedOperationException.
 */
public class Equation {
    private final SignalService service;
    private Path dataStore;
    private Account account;
    /**
     * Starts as a no-op, so receive can notify before setMessageListener has been called.
     */
    private MessagingClient listener = message -> { };
    /**
     * A listener is told true only during a successful initialize; ones added afterwards miss that
     * call.
     */
    private final List<Consumer<Boolean>> networkListeners = new ArrayList<>();
    private final Map<RecipientKey, UserRecord> users = new HashMap<>();
    /**
     * Holds both sent and received messages; insertion order is the order in which message queries
     * return them.
     */
    private final Map<MessageKey, MessageRecord> messages = new LinkedHashMap<>();
    private final Map<ChannelKey, DraftRecord> drafts = new HashMap<>();
    /**
     * Last read time per channel; a channel with no entry reads as 0.
     */
    private final Map<ChannelKey, Long> readTimestamps = new HashMap<>();

    private Equation(SignalService service, Path dataStore) {
        this.service = service;
        this.dataStore = dataStore;
    }

    public static EquationAPI open(SignalService service, Path dataStore) {
        Equation equation = new Equation(service, dataStore);
        // Dispatch resolves a public Equation method with the same name and parameter types, so
        // private helpers such as send and receive are never reachable through the proxy.
        return (EquationAPI) Proxy.newProxyInstance(Equation.class.getClassLoader(), new Class<?>[] {EquationAPI.class}, (proxy, method, args) -> {
            try {
                return Equation.class.getMethod(method.getName(), method.getParameterTypes()).invoke(equation, args);
            } catch (NoSuchMethodException e) {
                throw new UnsupportedOperationException(method.getName());
            } catch (InvocationTargetException e) {
                // Rethrows the target's own exception, so callers see, for example, the
                // IOException from createAccount rather than the reflection wrapper.
                throw e.getCause();
            }
        });
    }

    public boolean isProvisioned() {
        return Files.exists(dataStore.resolve("account"));
    }

    public void createAccount(String accountOwner, String deviceName, boolean isPrimary, boolean forceNew, Path dataStore) throws IOException {
        // Replaces the stored directory first, so isProvisioned below checks the new path;
        // forceNew overwrites an existing file with a fresh UUID.
        this.dataStore = dataStore;
        if (forceNew || !isProvisioned()) {
            Files.createDirectories(dataStore);
            // The line order (id, owner, device, primary flag) must match the indexes that
            // initialize reads.
            Files.write(dataStore.resolve("account"), List.of(UUID.randomUUID().toString(), accountOwner, deviceName, String.valueOf(isPrimary)));
        }
    }

    public boolean initialize() {
        try {
            List<String> lines = Files.readAllLines(dataStore.resolve("account"));
            account = new Account(UUID.fromString(lines.get(0)), lines.get(1), lines.get(2), Boolean.parseBoolean(lines.get(3)));
        } catch (IOException | RuntimeException e) {
            return false;
        }
        // Registers self so getUserByUuid finds the own account, then subscribes receive under the
        // same key that senders address.
        users.put(getSelf().key(), getSelf());
        service.connect(getSelf().key(), this::receive);
        networkListeners.forEach(networkListener -> networkListener.accept(true));
        return true;
    }

    public Account getAccount() {
        return account;
    }

    public UserRecord getSelf() {
        // Built fresh from account on each call; throws NullPointerException before a successful
        // initialize.
        return new UserRecord(new RecipientKey(account.uuid()), account.accountOwner());
    }

    public List<UserRecord> getAllUsers() {
        return List.copyOf(users.values());
    }

    public UserRecord getUserByRecipientKey(RecipientKey recipientKey) {
        return users.get(recipientKey);
    }

    public Optional<UserRecord> getUserByUuid(UUID uuid) {
        return Optional.ofNullable(users.get(new RecipientKey(uuid)));
    }

    public List<UserRecord> searchUsersByFreeText(String query) {
        // Case-insensitive substring match on the name, returned in HashMap iteration order.
        return users.values().stream().filter(user -> user.name().toLowerCase().contains(query.toLowerCase())).toList();
    }

    private ChannelKey channelOf(MessageRecord message) {
        // Incoming messages (addressed to self) belong to the author's channel and outgoing ones
        // to the recipient's: when alice sends to bob, bob files the message under alice and alice
        // files it under bob.
        return new ChannelKey(message.to().equals(getSelf().key()) ? message.key().author() : message.to());
    }

    public List<ChannelRecord> getAllChannels() {
        // One entry per channel, in the order of that channel's first stored message.
        return messages.values().stream().map(this::channelOf).distinct().map(this::getChannelByKey).toList();
    }

    public ChannelRecord getChannelByKey(ChannelKey channelKey) {
        return new ChannelRecord(channelKey, readTimestamps.getOrDefault(channelKey, 0L));
    }

    public ChannelRecord getChannelForRecipientKey(RecipientKey recipientKey) {
        return getChannelByKey(new ChannelKey(recipientKey));
    }

    public ChannelRecord getChannelByRecipientKey(RecipientKey recipientKey) {
        return getChannelForRecipientKey(recipientKey);
    }

    public void clientRead(ChannelKey channelKey, long timestamp) {
        readTimestamps.put(channelKey, timestamp);
    }

    public List<MessageRecord> getMessagesForChannelKey(ChannelKey channelKey) {
        return getMessagesForChannelKey(channelKey, 0, Integer.MAX_VALUE);
    }

    public List<MessageRecord> getMessagesForChannelKey(ChannelKey channelKey, long fromTimestamp, int count) {
        long now = System.currentTimeMillis();
        // Purges expired messages in every channel first; expires is in seconds, timestamps are in
        // milliseconds, and 0 means no expiry. With timestamp 5000 and expires 1, the message is
        // removed once now exceeds 6000.
        messages.values().removeIf(message -> message.expires() > 0 && message.key().timestamp() + message.expires() * 1000 < now);
        // fromTimestamp is inclusive; a negative count makes limit throw IllegalArgumentException.
        return messages.values().stream().filter(message -> channelOf(message).equals(channelKey) && message.key().timestamp() >= fromTimestamp).limit(count).toList();
    }

    public List<AttachmentRecord> getAttachmentsByMessageKey(MessageKey messageKey) {
        // An unknown, deleted or expired key yields a NullPointerException.
        return messages.get(messageKey).attachments();
    }

    public void deleteMessage(MessageKey messageKey) {
        messages.remove(messageKey);
    }

    public Optional<DraftRecord> getDraftForChannel(ChannelKey channelKey) {
        return Optional.ofNullable(drafts.get(channelKey));
    }

    public void clearDraft(ChannelKey channelKey) {
        drafts.remove(channelKey);
    }

    public void updateDraft(ChannelKey channelKey, UpdateDraftRequest draftRequest) {
        // Replaces any existing draft for the channel.
        drafts.put(channelKey, new DraftRecord(channelKey, draftRequest.text()));
    }

    public long sendMessage(RecipientKey recipientKey, Message message, long expires, List<Attachment> attachments) {
        // Returns the send timestamp, which together with the own key forms the stored MessageKey.
        return send(recipientKey, message.text(), expires, attachments).key().timestamp();
    }

    public MessageRecord sendExpireTimerMessage(RecipientKey recipientKey, int expires) {
        // Sends a message with null text and no attachments that carries only the expiry.
        return send(recipientKey, null, expires, List.of());
    }

    private MessageRecord send(RecipientKey recipientKey, String text, long expires, List<Attachment> attachments) {
        MessageRecord record = new MessageRecord(new MessageKey(getSelf().key(), System.currentTimeMillis()), recipientKey, text, expires,
                attachments.stream().map(attachment -> new AttachmentRecord(attachment.contentType(), attachment.data())).toList());
        // Stored before delivery, so the sender keeps its message even when no device is connected
        // under the recipient key.
        messages.put(record.key(), record);
        // The two-element envelope (sender, record) is the layout receive casts; sending to self
        // stores the same key again and fires the own listener.
        service.send(recipientKey, List.of(getSelf(), record));
        return record;
    }

    private void receive(Object envelope) {
        UserRecord sender = (UserRecord) ((List<?>) envelope).get(0);
        MessageRecord message = (MessageRecord) ((List<?>) envelope).get(1);
        // putIfAbsent keeps the first-seen record for a sender, so later name changes carried in
        // envelopes are ignored.
        users.putIfAbsent(sender.key(), sender);
        messages.put(message.key(), message);
        listener.gotMessage(message);
    }

    public void setMessageListener(MessagingClient listener) {
        this.listener = listener;
    }

    public boolean addNetworkListener(Consumer<Boolean> networkListener) {
        // Returns the result of List.add, which is true for this ArrayList.
        return networkListeners.add(networkListener);
    }
}
