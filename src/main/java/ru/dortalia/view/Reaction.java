/*
 * A clickable reaction chip that shows an emoji and a count, inflated from a layout that also
 * holds a text view with the reaction id. Every constructor runs init(), which sizes the chip,
 * wires the views, and sets a click listener. On click the listener posts a Clicked event carrying
 * the reaction rebuilt from the id text and the current active flag. Callers fill the chip with
 * setReaction and setCount and show selection with setActive; the view never changes its own state
 * on click.
 */
package ru.dortalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ru.dortalia.R;
import ru.dortalia.event.BaseEvent;

public class Reaction extends LinearLayout {

    /**
     * Holds the reaction id as text. getReaction rebuilds the data object from this text, so
     * setReaction must run before a click is meaningful.
     */
    private TextView reactionIdView;
    private TextView emojiView;
    private TextView counterView;
    /**
     * Written only by setActive; a click reports this value as it stands, before any change the
     * event's listener makes.
     */
    private boolean isActive = false;

    public Reaction(Context context) {
        super(context, null);
        this.init();
    }

    public Reaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public Reaction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    /**
     * Non-static, so each event keeps a reference to the view that created it.
     */
    public class Clicked extends BaseEvent {

        ru.dortalia.data.Reaction reaction;

        boolean isActive;

        public Clicked(ru.dortalia.data.Reaction reaction, boolean isActive) {
            this.reaction = reaction;
            this.isActive = isActive;
        }

        public ru.dortalia.data.Reaction getReaction() {
            return this.reaction;
        }

        public boolean isActive() {
            return this.isActive;
        }
    }

    private void init() {
        inflate(this.getContext(), R.layout.content_post_reaction_widget, this);
        // When the parent is a LinearLayout, a width of 0 with weight 1 splits the row evenly
        // among sibling reactions.
        LayoutParams lparams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);

        lparams.setMarginStart(this.getContext().getResources().getDimensionPixelSize(R.dimen.reaction_margin_horizontal));
        lparams.setMarginEnd(this.getContext().getResources().getDimensionPixelSize(R.dimen.reaction_margin_horizontal));
        this.setLayoutParams(lparams);

        setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.bg_reaction_inactive));
        this.reactionIdView = this.findViewById(R.id.reaction_id);
        this.emojiView = this.findViewById(R.id.emoji);
        this.counterView = this.findViewById(R.id.counter);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Clicked(Reaction.this.getReaction(), Reaction.this.isActive).post();
            }
        });
    }

    public boolean isActive() {
        return this.isActive;
    }

    /**
     * Switches the counter color and the background drawable between the active and inactive
     * styles; it posts no event.
     */
    public void setActive(boolean enable) {
        this.isActive = enable;
        if (enable) {
            this.setBackgroundColor(this.getResources().getColor(R.color.primaryColor));
            this.counterView.setTextColor(this.getResources().getColor(R.color.primaryTextColor));
            setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.bg_reaction_active));
        } else {
            this.setBackgroundColor(this.getResources().getColor(R.color.colorWindow));
            this.counterView.setTextColor(this.getResources().getColor(R.color.textWindowColor));
            setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.bg_reaction_inactive));
        }
    }

    public void setReaction(ru.dortalia.data.Reaction reaction) {
        this.reactionIdView.setText(reaction.getId());
        this.emojiView.setText(reaction.getEmoji());
    }

    public ru.dortalia.data.Reaction getReaction() {
        return ru.dortalia.data.Reaction.from(this.reactionIdView.getText().toString());
    }

    public void setCount(int count) {
        this.counterView.setText(String.valueOf(count));
    }


}
