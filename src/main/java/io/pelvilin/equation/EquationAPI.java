/*
 * Declares the single contract through which callers reach one account's client state. It covers
 * account setup, lookups of stored users, groups, channels, messages, quotes, reactions,
 * attachments, sticker packs and drafts, as well as sending, usernames, backups, calls and
 * callback registration. Record types from the clientdata packages serve as keys and results, so
 * callers address everything by RecipientKey, ChannelKey or MessageKey. The send methods return
 * long values or records, and group sends declare libsignal and zkgroup checked exceptions.
 */
package io.pelvilin.equation;

import io.pelvilin.clientdata.attachment.AttachmentRecord;
import io.pelvilin.clientdata.channel.ChannelKey;
import io.pelvilin.clientdata.channel.ChannelRecord;
import io.pelvilin.clientdata.draft.DraftRecord;
import io.pelvilin.clientdata.draft.UpdateDraftRequest;
import io.pelvilin.clientdata.group.GroupRecord;
import io.pelvilin.clientdata.keyvalue.UsernameLink;
import io.pelvilin.clientdata.message.MessageKey;
import io.pelvilin.clientdata.reaction.ReactionRecord;
import io.pelvilin.clientdata.recipient.RecipientKey;
import io.pelvilin.clientdata.sticker.StickerPackRecord;
import io.pelvilin.clientdata.sticker.StickerRecord;
import io.pelvilin.equation.backup.BackupStatus;
import io.pelvilin.equation.message.MessagingClient;
import io.pelvilin.equation.model.Account;
import io.pelvilin.equation.model.Attachment;
import io.pelvilin.equation.model.Call;
import io.pelvilin.equation.model.FullQuoteRecord;
import io.pelvilin.equation.model.FullReactionRecord;
import io.pelvilin.equation.model.Message;
import io.pelvilin.equation.model.MessageRecord;
import io.pelvilin.equation.model.SendStickerRequest;
import io.pelvilin.equation.model.UserRecord;
import io.pelvilin.equation.provision.ProvisioningClient;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.signal.libsignal.metadata.certificate.InvalidCertificateException;
import org.signal.libsignal.protocol.InvalidKeyException;
import org.signal.libsignal.protocol.InvalidRegistrationIdException;
import org.signal.libsignal.protocol.NoSessionException;
import org.signal.libsignal.usernames.Username;
import org.signal.libsignal.zkgroup.InvalidInputException;
import org.whispersystems.signalservice.api.crypto.UntrustedIdentityException;

/**
 * No method here has a default body, so an implementing class must supply every one of them.
 */
public interface EquationAPI {
    public boolean isProvisioned();
    public boolean initialize();

    public UserRecord getSelf();

    /**
     * This is the only setup method that declares a checked exception, so a failure to create the
     * account surfaces to the caller as an IOException.
     */
    public void createAccount(String accountOwner, String deviceName, boolean isPrimary, boolean forceNew, Path dataStore) throws IOException;
    public Account getAccount();

    public List<UserRecord> getAllUsers();
    /**
     * Returns a bare record while the UUID lookup below wraps its result in Optional, so callers
     * handle a missing user differently for each.
     */
    public UserRecord getUserByRecipientKey(RecipientKey recipientKey);
    public Optional<UserRecord> getUserByUuid(UUID uuid);
    public List<UserRecord> searchUsersByFreeText(String query);
    public String searchByUsername(String username);

    public List<GroupRecord> getAllGroups();
    public GroupRecord getGroupRecordByRecipientKey(RecipientKey recipientKey);
    public List<ChannelRecord> getAllChannels();
    public ChannelRecord getChannelByKey(ChannelKey channelKey);
    public ChannelRecord getChannelForRecipientKey(RecipientKey recipientKey);
    public ChannelRecord getChannelByRecipientKey(RecipientKey recipientKey);
    public List<MessageRecord> getMessagesForChannelKey(ChannelKey channelKey);
    /**
     * This overload narrows the same channel lookup with a long starting timestamp and an int
     * count, while the one-argument form takes no such bounds.
     */
    public List<MessageRecord> getMessagesForChannelKey(ChannelKey channelKey, long fromTimestamp, int count);

    public FullQuoteRecord getQuoteByMessageKey(MessageKey messageKey);
    public List<FullReactionRecord> getReactionsByMessageKey(MessageKey messageKey);
    public List<AttachmentRecord> getAttachmentsByMessageKey(MessageKey messageKey);

    /**
     * Each sticker pack record is a map key whose value lists that pack's sticker records.
     */
    public Map<StickerPackRecord, List<StickerRecord>> getStickerPacks();

    /**
     * Absence is expressed as an empty Optional rather than null.
     */
    public Optional<DraftRecord> getDraftForChannel(ChannelKey channelKey);
    public void clearDraft(ChannelKey channelKey);
    public void updateDraft(ChannelKey channelKey, UpdateDraftRequest draftRequest);

    public void startProvisioning(ProvisioningClient worker);
    public void storeReactionRecord(ReactionRecord reactionRecord);
    public void clientRead(ChannelKey channelKey, long timestamp);
    public void retrieveUserByUuidAndProfileKey(UUID uuid, byte[] profileKey);
    public void deleteMessage(MessageKey messageKey);

    // messaging operations
    public long sendGroupMessage(RecipientKey recipientKey, Message message, List<Attachment> attachments) throws IOException, InvalidCertificateException, InvalidInputException, UntrustedIdentityException, NoSessionException, InvalidKeyException, InvalidRegistrationIdException;
    /**
     * Declares only IOException, whereas the group and sticker sends declare the wider libsignal
     * and zkgroup exception set that callers must handle.
     */
    public long sendMessage(RecipientKey recipientKey, Message message, long expires, List<Attachment> attachments) throws IOException;
    /**
     * Returns nothing, unlike the group reaction send, which returns a long.
     */
    public void sendReaction(RecipientKey recipientKey, RecipientKey senderKey, String reaction, MessageKey messageKey, boolean isRemove) throws IOException;
    public long sendGroupReaction(GroupRecord groupRecord, RecipientKey senderKey, String reaction, MessageKey messageKey, boolean isRemove) throws IOException, InvalidCertificateException, InvalidInputException, UntrustedIdentityException, NoSessionException, InvalidKeyException, InvalidRegistrationIdException;
    /**
     * Unlike the other sends, this one returns a MessageRecord and declares no checked exception.
     */
    public MessageRecord sendExpireTimerMessage(RecipientKey recipientKey, int expires);
    public long sendStickerMessage(RecipientKey toKey, SendStickerRequest sendStickerRequest) throws IOException, InvalidCertificateException, InvalidInputException, UntrustedIdentityException, NoSessionException, InvalidKeyException, InvalidRegistrationIdException;

    // username operations
    public Username reserveUsername(String nickname);
    /**
     * Accepts the libsignal Username type, which is the same type that reserveUsername returns.
     */
    public boolean confirmReservation(Username username);
    public void updateUsernameLink(UsernameLink usernameLink);

    // backup stuffs
    public void exportCloudBackup(BackupStatus backupStatus);
    public void exportFileBackup(BackupStatus backupStatus, Path backupPath);

    // call stuff
    public void sendCallHangupMessage(Call call);
    public void enableVideoCall(Call call, boolean isEnable);
    /**
     * Takes an existing Call together with a peer key and returns a Call, so callers keep the
     * returned object for the later hangup and video calls.
     */
    public Call startOutgoingCall(Call fromCall, RecipientKey peerKey, boolean includeVideo);
    /**
     * Takes no Call argument, unlike hangupCall and enableVideoCall.
     */
    public void acceptCall();
    public void hangupCall(Call call);
    /**
     * Has no public modifier, but as an interface member it is still implicitly public.
     */
    void ignoreCall();

    // higher level callback thingies
    public void setOnFatalError(Supplier<Boolean> onFatalError);
    /**
     * The restart callback receives a String, while the fatal-error callback registered just above
     * is a Supplier that yields a Boolean.
     */
    public void setOnRestartRequest(Consumer<String> onRestartRequest);

    public void setMessageListener(MessagingClient listener);

    /**
     * Returns a boolean, unlike the void setMessageListener, and the registered consumer receives
     * Boolean values.
     */
    public boolean addNetworkListener(Consumer<Boolean> networkListener);
}
