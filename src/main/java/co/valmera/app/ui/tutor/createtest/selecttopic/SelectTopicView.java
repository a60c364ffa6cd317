/*
 * Receives the topic lists the topic-step presenter loads.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic;

import co.valmera.app.data.model.tests.Topic;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * The topic step of creating a test: the tutor's own topics and all the others.
 */
public interface SelectTopicView extends MvpView {

    /**
     * Both lists arrive empty rather than null when the server omits them.
     */
    void showTopics(ArrayList<Topic> tutorTopics, ArrayList<Topic> allTopics);
}
