// Stand-in for Minecraft's RegistryEntry (intermediary class_6880) and its Reference (class_6880.class_6883).
package net.minecraft;

import java.util.Collection;
import java.util.Set;

public interface class_6880<T> {
    boolean method_40220(class_6862<T> tag);

    class class_6883<T> implements class_6880<T> {
        private Set<class_6862<T>> tags;

        // setTags: the bootstrap binds every entry's tags; before that, tag checks throw.
        public void method_40226(Collection<class_6862<T>> tags) {
            this.tags = Set.copyOf(tags);
        }

        @Override
        public boolean method_40220(class_6862<T> tag) {
            if (tags == null) {
                throw new IllegalStateException("Tags not bound");
            }
            return tags.contains(tag);
        }
    }
}
