/*
 * Runs two accounts over one shared SignalService in a temporary folder, checking delivery,
 * expiry, and that the account file reloads through a new open.
 */
package io.pelvilin.equation;

import io.pelvilin.clientdata.channel.ChannelKey;
import io.pelvilin.equation.model.Message;

import java.nio.file.Path;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.SignalService;

import static org.junit.Assert.*;

public class EquationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final SignalService service = new SignalService();

    /**
     * Checks that initialize fails before the account file exists and succeeds after
     * createAccount.
     */
    private EquationAPI start(String name) throws Exception {
        Path dataStore = folder.getRoot().toPath().resolve(name);
        EquationAPI equation = Equation.open(service, dataStore);
        assertFalse(equation.initialize());
        equation.createAccount(name, "laptop", true, false, dataStore);
        assertTrue(equation.initialize());
        return equation;
    }

    @Test
    public void sentMessagesReachTheOtherAccountUntilTheyExpire() throws Exception {
        EquationAPI alice = start("alice"), bob = start("bob");
        ChannelKey channel = new ChannelKey(alice.getSelf().key());
        // Bob files this message under alice's channel; it expires after 1 second.
        alice.sendMessage(bob.getSelf().key(), new Message("bye"), 1, List.of());
        assertEquals("bye", bob.getMessagesForChannelKey(channel).get(0).text());
        // Sleeping past 1000 ms lets the next query purge "bye", so "hi" comes first.
        Thread.sleep(1100);
        alice.sendMessage(bob.getSelf().key(), new Message("hi"), 0, List.of());
        assertEquals("hi", bob.getMessagesForChannelKey(channel).get(0).text());
        // Bob learned alice's record from the envelope's sender.
        assertEquals(alice.getSelf(), bob.getUserByUuid(alice.getSelf().key().uuid()).get());
    }

    @Test
    public void createdAccountComesBackThroughANewOpen() throws Exception {
        // The second open reads the same account file under alice.
        EquationAPI alice = start("alice"), again = Equation.open(service, folder.getRoot().toPath().resolve("alice"));
        assertTrue(again.initialize());
        assertEquals(alice.getAccount(), again.getAccount());
    }
}
