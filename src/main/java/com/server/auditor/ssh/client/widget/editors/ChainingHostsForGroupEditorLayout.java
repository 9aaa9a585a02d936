/*
 * Inflates the same chaining hosts layout as ChainingHostsEditorLayout but wires no views,
 * listeners or data. The shorter constructors delegate with a null AttributeSet and a zero
 * defStyleAttr.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

public final class ChainingHostsForGroupEditorLayout extends ConstraintLayout {

    public ChainingHostsForGroupEditorLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public ChainingHostsForGroupEditorLayout(Context context,AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ChainingHostsForGroupEditorLayout(Context context,AttributeSet attrs,int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.chaining_hosts_editor_item_layout,this);
    }
}
