// Stand-in for the Play services class com.google.android.gms.tasks.Task.
// The task never completes, so success listeners are never called.
package com.google.android.gms.tasks;

public class Task<TResult> {

	public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
		return this;
	}
}
