package app.threadlocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ThreadLocalSupplierTest {
    @Test
    public void buildsOneValuePerThread() throws InterruptedException {
        AtomicInteger built = new AtomicInteger();
        // The counter tells how often the factory ran. Each run makes a new StringBuilder, so
        // identity shows which build came back.
        ThreadLocalSupplier local = new ThreadLocalSupplier(() -> new StringBuilder("v" + built.incrementAndGet()));
        Object mine = local.get();
        assertSame(mine, local.get());
        Object[] theirs = new Object[2];
        Thread thread = new Thread(() -> {
            theirs[0] = local.get();
            theirs[1] = local.get();
        });
        thread.start();
        // join also makes the thread's writes to theirs visible here.
        thread.join();
        assertSame(theirs[0], theirs[1]);
        assertNotSame(mine, theirs[0]);
        // One build for this thread and one for the other; repeated gets reuse them.
        assertEquals(2, built.get());
    }
}
