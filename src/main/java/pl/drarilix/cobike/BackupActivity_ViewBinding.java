/*
 * Links the three view fields of BackupActivity to their views: the constructors look each id up,
 * by default in the activity's decor view, and unbind clears the fields again.
 */
package pl.drarilix.cobike;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BackupActivity_ViewBinding implements Unbinder {

	private	BackupActivity target;

	@UiThread
	public BackupActivity_ViewBinding(BackupActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public BackupActivity_ViewBinding(BackupActivity target, View source) {
		this.target = target;

		// Each lookup fails with an exception naming the field if the id is missing or has a
		// different view type.
		target.textBackupInfo = Utils.findRequiredViewAsType(source, R.id.textBackupInfo, "field 'textBackupInfo'", TextView.class);
		target.textProgress = Utils.findRequiredViewAsType(source, R.id.textProgress, "field 'textProgress'", TextView.class);
		target.progressBackup = Utils.findRequiredViewAsType(source, R.id.progressBackup, "field 'progressBackup'", ProgressBar.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		BackupActivity target = this.target;
		// A second unbind call throws, because the target is cleared on the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.textBackupInfo = null;
		target.textProgress = null;
		target.progressBackup = null;
	}
}
