package maink7;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.maink7.fragment.HomeFragment;

import start.StartCase;
import stubserver.Accounts;

/** A user with a VIP vehicle and the given Home cards, logged in; and the Home list's cards. */
public abstract class HomeCase extends StartCase {

    static int nextPhone = 10;

    Accounts.User user;
    MainK7Activity main;

    MainK7Activity logIn(int... cards) throws Exception {
        String phone = "136000000" + (nextPhone++);
        user = server.accounts().add("home" + phone, phone, "secret00");
        server.vehicles().addVip(user, json("plate_number", "\"沪A" + phone.substring(6) + "\"", "mileage", 12345, "is_installed", true, "motor", false));
        for (int i = 0; i < cards.length; i++) {
            server.mainScreen().addIcon(json("app_id", cards[i], "name", "\"card" + cards[i] + "\"", "func_type", "\"home\"", "is_show", 1, "seq_my", i + 1, "is_my", 1));
        }
        main = loginByPhoneAndPassword(phone, "secret00");
        return main;
    }

    /** The Home card list's item whose holder is of the type (scrolled to), after the list has it. */
    View card(Class<? extends RecyclerView.ViewHolder> type) throws Exception {
        RecyclerView list = view(fragment(main, HomeFragment.class), R.id.recycler_view);
        for (int attempt = 0; attempt < 40; attempt++) {
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                list.scrollToPosition(p);
                screens.settle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
                if (type.isInstance(holder)) return holder.itemView;
            }
            screens.waitFor(() -> false, 250);
        }
        throw new AssertionError("Home shows no " + type.getName());
    }
}
