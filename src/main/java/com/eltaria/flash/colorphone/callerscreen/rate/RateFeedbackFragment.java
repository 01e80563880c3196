/*
 * Feedback dialog with five reason checkboxes and a free-text field. Each checkbox change is
 * reported to the presenter as checked or unchecked, keyed by the integer in the box's view tag
 * and carrying its label text. Submit reports the text field the same way, keyed by the field's
 * tag, and then calls onFeedbackSubmitted; Later calls onRateLater. Both buttons pass through
 * ClickFilter, and each action logs a suffixed analytics event.
 */
package com.eltaria.flash.colorphone.callerscreen.rate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eltaria.flash.colorphone.callerscreen.R;

public class RateFeedbackFragment
        extends RateBaseDialog
        implements RateFeedbackView {

    public CheckBox reasonBox1;
    public CheckBox reasonBox2;
    public CheckBox reasonBox3;
    public CheckBox reasonBox4;
    public CheckBox reasonBox5;
    public TextView feedbackInput;

    @Override
    protected boolean onBackKeyPressed() {
        // Only the logging is gated by ClickFilter, keyed on this fragment's id; the base Back
        // handling runs either way.
        if (ClickFilter.shouldAcceptClick(getId())) {
            trackEvent("rate_feedback_back");
        }
        return super.onBackKeyPressed();
    }

    public void onLaterClicked() {
        trackEvent("rate_later");
        presenter.onRateLater();
    }

    public void onSubmitClicked() {
        trackEvent("rate_sumbit");
        // An empty field still reports its position, with null content, so the presenter gets an
        // entry in both cases. The tag must hold an integer string or parseInt throws
        // NumberFormatException.
        if (feedbackInput.getText().length() > 0) {
            presenter.onFeedbackChecked(Integer.parseInt(feedbackInput.getTag().toString()), feedbackInput.getText().toString());
        } else {
            presenter.onFeedbackChecked(Integer.parseInt(feedbackInput.getTag().toString()), null);
        }
        // Runs after the text has been reported, so the submission includes it.
        presenter.onFeedbackSubmitted();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.layout_dialog_feedback, container);

        reasonBox1 = fragmentView.findViewById(R.id.reason1);
        reasonBox2 = fragmentView.findViewById(R.id.reason2);
        reasonBox3 = fragmentView.findViewById(R.id.reason3);
        reasonBox4 = fragmentView.findViewById(R.id.reason4);
        reasonBox5 = fragmentView.findViewById(R.id.reason5);
        feedbackInput = fragmentView.findViewById(R.id.feedback_input);

        fragmentView.findViewById(R.id.feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button passes its own view id to ClickFilter.
                if (ClickFilter.shouldAcceptClick(R.id.feedback_submit)) {
                    onSubmitClicked();
                }
            }
        });
        fragmentView.findViewById(R.id.feedback_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickFilter.shouldAcceptClick(R.id.feedback_later)) {
                    onLaterClicked();
                }
            }
        });

        // One listener serves all five boxes and tells them apart by tag, so each box's tag must
        // parse as an integer position.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    // The content passed is the checkbox's visible label.
                    presenter.onFeedbackChecked(Integer.parseInt(compoundButton.getTag().toString()), compoundButton.getText().toString());
                } else {
                    presenter.onFeedbackUnchecked(Integer.parseInt(compoundButton.getTag().toString()), compoundButton.getText().toString());
                }
            }
        };

        reasonBox1.setOnCheckedChangeListener(listener);
        reasonBox2.setOnCheckedChangeListener(listener);
        reasonBox3.setOnCheckedChangeListener(listener);
        reasonBox4.setOnCheckedChangeListener(listener);
        reasonBox5.setOnCheckedChangeListener(listener);

        return fragmentView;
    }
}
