// Stand-in for Minecraft's SystemToast (class_370): a toast with a title and a description.
package net.minecraft;

public class class_370 {
    private final class_2561 title;
    private final class_2561 description;

    public class_370(class_2561 title, class_2561 description) {
        this.title = title;
        this.description = description;
    }

    public static void method_27024(class_374 manager, class_9037 type, class_2561 title, class_2561 description) {
        // The type is dropped, while the real toast uses it for its display time.
        manager.method_1999(new class_370(title, description));
    }

    @Override
    public String toString() {
        return this.title.getString() + " - " + this.description.getString();
    }

    public static class class_9037 {
        public class_9037(long displayDuration) {
        }
    }
}
