package unnamed;

import com.oblalor.network.entity.OrderEntity;

/**
 * A tap on an order of the local order list.
 */
public interface OrderActionListener {
    void onOrderClick(OrderEntity order);
}
