import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodAdapter;
import org.objectweb.asm.MethodVisitor;

/**
 * A mend for the host, not part of the game: a Java agent for MicroEmulator 2.0.4. In pixel-level
 * collisions its Sprite finds a frame's place in the image by the number of rows where it needs
 * the number of columns; on the 16 x 7 bubble sheet every frame past 48 then reads outside the
 * image and collidesWith() throws. When the class loads, this agent makes that lookup use the
 * columns, as the Sprite's painting does. It uses the ASM that ships inside the emulator's jar.
 */
public final class SpriteFrameFix implements ClassFileTransformer {

    public static void premain(String args, Instrumentation instrumentation) {
        instrumentation.addTransformer(new SpriteFrameFix());
    }

    public byte[] transform(ClassLoader loader, String name, Class<?> type, ProtectionDomain domain, byte[] bytes) {
        if (!"javax/microedition/lcdui/game/Sprite".equals(name)) {
            return null;
        }
        ClassWriter writer = new ClassWriter(0);
        new ClassReader(bytes).accept(new ClassAdapter(writer) {
            public MethodVisitor visitMethod(int access, String method, String desc, String signature, String[] exceptions) {
                MethodVisitor visitor = super.visitMethod(access, method, desc, signature, exceptions);
                if (!method.equals("collidesWithPixelLevel")) {
                    return visitor;
                }
                return new MethodAdapter(visitor) {
                    public void visitFieldInsn(int opcode, String owner, String field, String fieldDesc) {
                        super.visitFieldInsn(opcode, owner, field.equals("rows") ? "cols" : field, fieldDesc);
                    }
                };
            }
        }, 0);
        return writer.toByteArray();
    }
}
