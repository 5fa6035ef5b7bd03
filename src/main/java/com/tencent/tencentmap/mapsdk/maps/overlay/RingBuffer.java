/*
 * Fixed-size circular FIFO queue: offer writes at tail and poll reads at head, each wrapping
 * modulo capacity, and one slot always stays empty so a full buffer can be told from an empty one.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public class RingBuffer<E> {
    private volatile Object[] buffer;
    private volatile int tail;
    private volatile int head;
    private int capacity;

    public RingBuffer(int capacity) {
        this.capacity = capacity;

        this.buffer = new Object[capacity];
        this.tail = 0;
        this.head = 0;
    }

    private void reset() {
        this.tail = 0;
        this.head = 0;
    }

    public boolean offer(E obj) {
        if (isFull()) {
            return false;
        }

        // Wrapping before the write keeps tail within 1..capacity afterwards; with capacity 4, a
        // tail of 4 becomes 0 and the next item goes into slot 0.
        tail = tail % capacity;
        buffer[tail++] = obj;
        return true;
    }

    public E poll() {
        if (isEmpty()) {
            return null;
        }

        head = head % capacity;
        E obj = (E) buffer[head];

        // Clearing the slot drops the buffer's reference to the polled object.
        buffer[head] = null;
        head++;

        return obj;
    }

    public void clear() {
        this.reset();
        for (int i = 0; i < buffer.length; ++i) {
            buffer[i] = null;
        }
    }

    // tail and head may equal capacity before wrapping, so compare them modulo capacity
    public boolean isFull() {
        // With capacity 4, after three offers tail is 3 and head is 0, and (3+1)%4 == 0 reports
        // full, so at most capacity - 1 items fit.
        return (tail + 1) % capacity == head % capacity;
    }

    public boolean isEmpty() {
        return tail % capacity == head % capacity;
    }
}
