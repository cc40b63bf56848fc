/*
 * Provides static object helpers: a varargs hash, a null-safe equality test and a builder for
 * toString output. toStringHelper reduces the object's class name to its last segment and returns
 * a ToStringHelper. Its add overloads append name and value entries to a singly linked list, which
 * toString renders in insertion order as Name{a=1, b=2}.
 */
package com.facebook.common.internal;

import java.util.Arrays;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

public final class ObjectUtils {

    /**
     * Delegates to Arrays.hashCode, so the result depends on element order and a null array hashes
     * to 0.
     */
    public static int hash(@Nullable Object... objects) {
        return Arrays.hashCode(objects);
    }

    public static ToStringHelper toStringHelper(Object self) {
        return new ToStringHelper(simpleName(self.getClass()));
    }

    private static String simpleName(Class<?> clazz) {
        String name = clazz.getName();

        // Numbered segments such as $1 collapse to a bare $ before the last separator is searched.
        // For example, com.a.Outer$Inner gives Inner, com.a.Top has no $ so the last dot gives
        // Top, and a name with neither keeps the whole name because start+1 is 0.
        name = name.replaceAll("\\$[0-9]+", "\\$");

        // 36 is '$', 46 is '.'
        int start = name.lastIndexOf(36);
        if (start == -1) {
            start = name.lastIndexOf(46);
        }

        return name.substring(start + 1);
    }

    @CheckReturnValue
    public static boolean equal(@Nullable Object a, @Nullable Object b) {
        // Two nulls or the same reference count as equal; otherwise a.equals(b) decides, so a null
        // a with a non-null b gives false.
        return (a == b) || ((a != null) && (a.equals(b)));
    }

    public static final class ToStringHelper {
        private final String className;
        /**
         * head is an empty sentinel that toString skips, and tail always points at the last
         * holder, so an append needs no walk.
         */
        private ObjectUtils.ToStringHelper.ValueHolder head = new ValueHolder();
        private ObjectUtils.ToStringHelper.ValueHolder tail = head;

        private boolean omitNullValues = false;

        private ToStringHelper(String className) {
            this.className = FileStorage.checkNotNull(className);
        }

        private ObjectUtils.ToStringHelper.ValueHolder newHolder() {
            ObjectUtils.ToStringHelper.ValueHolder nextHolder = new ObjectUtils.ToStringHelper.ValueHolder();
            tail = tail.next = nextHolder;
            return nextHolder;
        }

        private ToStringHelper addHolder(String name, @Nullable Object value) {
            ObjectUtils.ToStringHelper.ValueHolder valueHolder = newHolder();
            valueHolder.value = value;
            valueHolder.name = FileStorage.checkNotNull(name);
            return this;
        }

        public ToStringHelper add(String name, boolean value) {
            // The boolean and int overloads store the String form, which renders the same as the
            // boxed value would.
            return addHolder(name, String.valueOf(value));
        }

        public ToStringHelper add(String name, @Nullable Object value) {
            return addHolder(name, value);
        }

        public ToStringHelper add(String name, int value) {
            return addHolder(name, String.valueOf(value));
        }

        @Override
        public String toString() {
            boolean omitNullValuesSnapshot = omitNullValues;
            String nextSeparator = "";
            StringBuilder builder = new StringBuilder(32);
            builder.append(className);
            builder.append('{');

            // For example, add("id", 7) then add("name", null) on a class Foo renders Foo{id=7,
            // name=null}. The separator stays empty until the first entry is written.
            for (ObjectUtils.ToStringHelper.ValueHolder valueHolder = head.next; valueHolder != null; valueHolder = valueHolder.next) {
                if ((!omitNullValuesSnapshot) || (valueHolder.value != null)) {
                    builder.append(nextSeparator);
                    nextSeparator = ", ";

                    if (valueHolder.name != null) {
                        builder.append(valueHolder.name).append('=');
                    }
                    builder.append(valueHolder.value);
                }
            }
            return builder.append('}').toString();
        }

        private static final class ValueHolder {
            String name;
            Object value;
            ObjectUtils.ToStringHelper.ValueHolder next;
        }
    }
}
