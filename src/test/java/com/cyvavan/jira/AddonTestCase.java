package com.cyvavan.jira;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Fresh stand-ins for each test, with the admin logged in.
 */
abstract class AddonTestCase {
    AddonHarness addon;
    AddonHarness.Session admin;

    @BeforeEach
    void startStandIns() throws Exception {
        addon = new AddonHarness();
        admin = addon.login("admin");
    }

    @AfterEach
    void stopStandIns() {
        addon.close();
    }
}
