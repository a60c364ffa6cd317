/*
 * Holds one TestBaseModel, set once in the constructor, as a single row of a batch's list of
 * tests.
 */
package co.valmera.app.ui.tutor.batch.tests;

import co.valmera.app.data.model.base.TestBaseModel;

/**
 * One row of a batch's list of tests.
 */
public class TestListItem {

    private final TestBaseModel test;

    public TestListItem(TestBaseModel test) {
        this.test = test;
    }

    public TestBaseModel getTest() {
        return test;
    }
}
