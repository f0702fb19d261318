/*
 * A process-wide event bus keyed by string tags. Each tag gets its own serialized PublishSubject
 * on first use. post stores the value as the tag's sticky event and pushes it to current
 * subscribers. toObserverableOnMainThread subscribes a handler on the main thread and first
 * replays the stored sticky value, if there is one. removeObserverable drops only the sticky
 * value. Both maps are read and written under the instance lock.
 */
package com.galtatra.topracing.utils.rxbus;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 按tag收发事件的总线；每个tag的最后一个事件会保留，交给之后才订阅的处理者，直到 removeObserverable
 */
public class RxBus {
    private static final String TAG = "RxBus";
    private static final RxBus INSTANCE = new RxBus();

    /**
     * Holds one subject per tag. Nothing in this class removes entries, so a tag keeps its
     * subject, and its subscribers, after removeObserverable.
     */
    private final Map<String, Subject<Object, Object>> mSubjects = new HashMap<>();
    /**
     * Holds the last value posted for each tag. A later post replaces it, so at most one value is
     * replayed to a new subscriber.
     */
    private final Map<String, Object> mStickyEvents = new HashMap<>();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    private synchronized Subject<Object, Object> subject(String tag) {
        Subject<Object, Object> subject = mSubjects.get(tag);
        if (subject == null) {
            // SerializedSubject serializes onNext calls that come from different threads, such as
            // the payment thread and the main thread, because PublishSubject requires that its
            // calls do not overlap.
            subject = new SerializedSubject<>(PublishSubject.create());
            mSubjects.put(tag, subject);
        }
        return subject;
    }

    public void post(String tag, Object o) {
        synchronized (this) {
            mStickyEvents.put(tag, o);
        }
        subject(tag).onNext(o);
    }

    public void toObserverableOnMainThread(final String tag, final RxBusResult rxBusResult) {
        Observable<Object> observable = subject(tag);
        synchronized (this) {
            if (mStickyEvents.containsKey(tag)) {
                // startWith emits the sticky value before any live events. For example, after
                // post("EventBusGetSign", s), a handler that subscribes later receives s first.
                observable = observable.startWith(mStickyEvents.get(tag));
            }
        }
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                try {
                    rxBusResult.onRxBusResult(o);
                } catch (RuntimeException e) {
                    // 处理者出错时保持订阅，后续事件仍能送达
                    Log.e(TAG, "处理事件失败 " + tag, e);
                }
            }
        });
    }

    public synchronized void removeObserverable(String tag) {
        mStickyEvents.remove(tag);
    }
}
