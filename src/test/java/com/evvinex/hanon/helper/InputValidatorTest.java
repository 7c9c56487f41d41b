/*
 * Checks that InputValidator's username and email checks each reach the right method of the
 * callback. Each callback method adds a word to a blocking queue, and the test waits up to ten
 * seconds for each answer, since the checks can answer from another thread. The Calls.server rule
 * provides the stub server whose accounts decide which names and mails are taken.
 */
package com.evvinex.hanon.helper;

import static org.junit.Assert.assertEquals;


import com.evvinex.hanon.api.Calls;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The register form's focus checks: each server answer reaches the callback RegisterFragment
 * implements.
 */
@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    /**
     * Each check's answer is polled before the next check starts, so the queue holds at most one
     * answer at a time; add would throw once four were waiting.
     */
    private final BlockingQueue<String> outcomes = new ArrayBlockingQueue<String>(4);

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void usernameCheckReportsTakenAndFreeNames() throws Exception {
        InputValidator.UsernameCallback callback = new InputValidator.UsernameCallback() {
            public void onEmpty() { outcomes.add("empty"); }
            public void onInvalidLength(int length) { outcomes.add("length " + length); }
            public void onNameRegistered() { outcomes.add("registered"); }
            public void onNameAvailable() { outcomes.add("available"); }
            public void onVerifyFailed() { outcomes.add("failed"); }
        };
        InputValidator.checkUsername("琴童小林", callback);
        // If no answer arrives in ten seconds, poll returns null and the comparison fails.
        assertEquals("registered", outcomes.poll(10, TimeUnit.SECONDS));
        InputValidator.checkUsername("新来的琴童", callback);
        assertEquals("available", outcomes.poll(10, TimeUnit.SECONDS));
        // " ab " is reported as length 2, so surrounding spaces are trimmed before the length rule
        // applies.
        InputValidator.checkUsername(" ab ", callback);
        assertEquals("length 2", outcomes.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void emailCheckReportsTakenAndFreeAddresses() throws Exception {
        InputValidator.EmailCallback callback = new InputValidator.EmailCallback() {
            public void onEmpty() { outcomes.add("empty"); }
            public void onInvalid() { outcomes.add("invalid"); }
            public void onEmailRegistered() { outcomes.add("registered"); }
            public void onEmailAvailable() { outcomes.add("available"); }
            public void onVerifyFailed() { outcomes.add("failed"); }
        };
        InputValidator.checkEmail("xiaolin@example.com", callback);
        assertEquals("registered", outcomes.poll(10, TimeUnit.SECONDS));
        InputValidator.checkEmail("new@example.com", callback);
        assertEquals("available", outcomes.poll(10, TimeUnit.SECONDS));
        // A string with no address form gets onInvalid.
        InputValidator.checkEmail("not-an-address", callback);
        assertEquals("invalid", outcomes.poll(10, TimeUnit.SECONDS));
    }
}
